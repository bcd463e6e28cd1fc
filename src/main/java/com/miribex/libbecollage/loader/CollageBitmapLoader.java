/*
 * Turns a list of image uris into bitmaps on a new thread and reports back on the main looper.
 * loadBitmaps calls onStart on the caller's thread, decodes each uri through decode, and posts
 * exactly one of onLoaded or onFail. decode applies the EXIF rotation and keeps the long edge
 * within maxSize.
 */
package com.miribex.libbecollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;

/** Decodes the picked images off the UI thread, each with its long edge at most maxSize. */
public class CollageBitmapLoader {

    /**
     * onStart comes on the calling thread; onLoaded or onFail comes later on the main thread, and
     * only one of them.
     */
    public interface OnBitmapsLoadListener {
        void onStart();

        void onLoaded(List<Bitmap> bitmaps);

        void onFail();
    }

    /** onStart at once; onLoaded (images in uri order, unreadable ones left out) or onFail later, on the UI thread. */
    public static void loadBitmaps(final Context context, final List<Uri> uris, final int maxSize,
                                   final OnBitmapsLoadListener listener) {
        listener.onStart();
        // The handler is bound to the main looper, so the posted result runs on the UI thread
        // whatever thread called loadBitmaps.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                Runnable result;
                try {
                    for (Uri uri : uris) {
                        Bitmap bitmap = decode(context, uri, maxSize);
                        // A null from decode (missing file or undecodable data) drops that image,
                        // so the list can be shorter than uris and may be empty.
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                    }
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(bitmaps);
                        }
                    };
                } catch (Throwable e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    };
                }
                handler.post(result);
            }
        }).start();
    }

    static Bitmap decode(Context context, Uri uri, int maxSize) throws Exception {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.decodeSampled(context, uri, maxSize);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        // The stream is opened a second time just for the EXIF data. If it cannot be read, degrees
        // stays 0 and the image is kept unrotated.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; the other orientation values (the
            // mirrored ones, for example) count as 0.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            degrees = 0;
        }
        // For a 4000x3000 result with maxSize 1600, scale = min(1, 1600 / 4000) = 0.4, giving
        // 1600x1200. Images already within maxSize keep scale 1, so they are never enlarged.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // With nothing to scale or turn, the decoded bitmap is returned as is.
        if (degrees == 0 && scale == 1f) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Scaling comes before rotating. createBitmap fits the turned image into a new bitmap, so
        // a 90 degree turn swaps width and height.
        m.postRotate(degrees);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap can return the source object itself; recycling is skipped then, so the
        // returned bitmap is never the recycled one.
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }
}
