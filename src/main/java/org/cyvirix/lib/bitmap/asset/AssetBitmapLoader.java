package org.cyvirix.lib.bitmap.asset;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;

/** Loads bitmaps from the app's assets. */
public class AssetBitmapLoader {

    /** A new bitmap at full size; null when the asset is missing. */
    public static Bitmap load(Context context, String assetPath) {
        return BitmapLoader.loadFromAssets(context.getResources(), assetPath, 1);
    }
}
