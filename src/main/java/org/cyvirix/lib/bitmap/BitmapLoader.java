package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Bitmap loading and scaling. */
public class BitmapLoader {

    /** A new bitmap of exactly width x height. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Decodes an asset, sub-sampled by sampleSize; null when it can't be read. */
    public static Bitmap loadFromAssets(Resources res, String path, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, sampleSize);
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
