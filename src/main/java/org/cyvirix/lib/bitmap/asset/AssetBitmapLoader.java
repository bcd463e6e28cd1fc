/*
 * Delegates to BitmapLoader.loadFromAssets at sample size 1, so images come back full size, or
 * null when the asset can't be read.
 */
package org.cyvirix.lib.bitmap.asset;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;

/** Decodes images from the app's assets. */
public class AssetBitmapLoader {

    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapLoader.loadFromAssets(context.getResources(), path, 1);
    }
}
