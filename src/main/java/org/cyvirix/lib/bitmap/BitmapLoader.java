package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/** Decodes bitmaps from assets and Uris, and scales them. */
public class BitmapLoader {

    /**
     * Scales and centre-crops src to exactly width x height (a square for equal sides), so the
     * result fills the target without distortion. src is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cropW = Math.round(width / scale);
        int cropH = Math.round(height / scale);
        int left = (src.getWidth() - cropW) / 2;
        int top = (src.getHeight() - cropH) / 2;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** sampleSize 2 decodes at half width and height. Null when the asset is missing. */
    public static Bitmap loadFromAssets(Resources res, String path, int sampleSize) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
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
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            if (longSide <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longSide / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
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

    /** Decodes off the UI thread and reports on the UI thread (null when it failed). */
    public static void loadBitmap(final Context context, final Uri uri, final int maxSize,
                                  final OnBitmapLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(context, uri, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
