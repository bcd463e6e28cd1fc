package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Loads pictures from the app's resources and assets. */
public class BitmapUtil {

    /** A new bitmap of a drawable resource on every call (callers recycle it). */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** A picture from the assets, or null. */
    public static Bitmap loadFromAssets(Resources res, String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
