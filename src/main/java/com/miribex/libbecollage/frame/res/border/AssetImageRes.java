/*
 * Image resource that adds a public enabled flag and a helper that decodes an app asset into a
 * Bitmap.
 */
package com.miribex.libbecollage.frame.res.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.resource.WBImageRes;

public class AssetImageRes extends WBImageRes {

	public boolean enabled = false;

	/**
	 * Returns null when the asset cannot be opened or decoded, and the stream is closed either
	 * way.
	 */
	protected Bitmap loadAsset(Context context, String path) {
		Bitmap bitmap = null;
		try (InputStream in = context.getAssets().open(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
