/*
 * Thin helpers over BitmapFactory and BitmapLoader: resource and asset decoding at full size, and
 * two scalers that keep the aspect ratio. Both scalers return the very same bitmap when no scaling
 * is needed, so a caller must not recycle the source when the result is that same object.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads pictures from the app's resources and assets, and scales them. */
public class BitmapUtil {

    /** A new bitmap of a drawable resource on every call (callers recycle it). */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** A picture from the assets, or null. */
    public static Bitmap loadFromAssets(Resources res, String path) {
        return BitmapLoader.loadFromAssets(res, path, 1);
    }

    /** Scales to the given width keeping the aspect ratio; returns the input when it already has it. */
    public static Bitmap resize(Bitmap src, int width) {
        if (src == null || width <= 0 || src.getWidth() == width) {
            return src;
        }
        // For example, 800x600 resized to width 400 gives 600 * 400 / 800 = 300; the floor of 1
        // keeps a very wide image from getting height 0.
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Scales so the longer side is size; returns the input when it is not larger. */
    public static Bitmap scaleBitmap(Bitmap src, int size) {
        if (src == null || Math.max(src.getWidth(), src.getHeight()) <= size) {
            return src;
        }
        // For example, 3000x2000 with size 1500 gives scale 0.5 and a 1500x1000 result.
        float scale = (float) size / Math.max(src.getWidth(), src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
}
