package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapUtil {

    /** A new bitmap decoded at full size from the assets; null when missing. */
    public static Bitmap loadFromAssets(Resources res, String path) {
        return BitmapLoader.loadFromAssets(res, path, 1);
    }
}
