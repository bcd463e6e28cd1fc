/*
 * Decodes bitmaps from assets and from content or file Uris, and scales them. The Uri path runs
 * loadBitmap, then decodeSampled. decodeSampled reads the image twice, first for its bounds only,
 * then for its pixels at a power-of-two sample size. loadBitmap then scales the result to maxSize
 * exactly. The listener overload runs this on a new thread and posts the result to the main
 * looper. Failures come back as null; only decodeSampled passes an IOException on.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/** Bitmap loading and scaling. */
public class BitmapLoader {

    /** A new bitmap of exactly width x height; null for a null or recycled source. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        // createScaledBitmap does not keep the aspect ratio; filtering is on.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Decodes an asset, sub-sampled by sampleSize; null when it can't be read. */
    public static Bitmap loadFromAssets(Resources res, String path, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Sample sizes below 1 become 1, which means full size.
        opts.inSampleSize = Math.max(1, sampleSize);
        // try-with-resources closes the asset stream; any failure, including a missing path, gives
        // null.
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the image at uri (content or file) with its longer side at most maxSize. Null when it
     * cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        try {
            Bitmap bitmap = decodeSampled(context, uri, maxSize);
            if (bitmap == null) {
                return null;
            }
            // For example, a 2000x1500 decode with maxSize 1024 gives scale 0.512 and a 1024x768
            // result; a bitmap that is already small gives scale >= 1 and is kept.
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return its source when the size is unchanged, so the
                // source is recycled only when it is a different object.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the image at uri sub-sampled by the largest power of two that keeps its longer side at
     * least maxSize (so it may still be up to twice as large). Null when it is no image.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A size of 0 or less means the stream held no decodable image.
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while the halved side still reaches maxSize: a longSide of 4000 with
        // maxSize 1024 stops at 2 (4000 / 4 = 1000 < 1024), so the decode is 2000 and loadBitmap
        // scales it down further.
        while (longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        // Opens the Uri again because the bounds pass used up and closed the first stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Decodes off the UI thread and reports on the UI thread (null when it failed). */
    public static void loadBitmap(final Context context, final Uri uri, final int maxSize,
                                  final OnBitmapLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls the synchronous overload, which catches exceptions and OutOfMemoryError,
                // so a failure arrives as a null bitmap.
                final Bitmap bitmap = loadBitmap(context, uri, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered on the main thread, so the listener may touch views.
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
