/*
 * Extends WBRes with a second image, described by a file name, a location type and a fit type, and
 * decoded through WBRes.loadBitmap with the inherited context. loadImageBitmap fills in that
 * context if it is still unset. It then decodes on the calling thread, or for ONLINE images on a
 * new thread, with the result posted to the main looper.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** A resource that also has a full-size image. */
public class WBImageRes extends WBRes {

    public enum FitType { TITLE, SCALE }

    public interface OnImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    private String imageFileName;
    private LocationType imageType = LocationType.ASSERT;
    private FitType fitType = FitType.SCALE;

    public void setImageFileName(String imageFileName) { this.imageFileName = imageFileName; }
    public String getImageFileName() { return imageFileName; }
    public void setImageType(LocationType imageType) { this.imageType = imageType; }
    public LocationType getImageType() { return imageType; }
    public void setFitType(FitType fitType) { this.fitType = fitType; }
    public FitType getFitType() { return fitType; }

    /**
     * Decodes a new bitmap on each call. With ASSERT the name is an asset path, with any other
     * type it is read as a file path, and a null name or context gives null.
     */
    public Bitmap getImageBitmap() {
        return loadBitmap(context, imageFileName, imageType);
    }

    /** Local images are reported at once; online ones are loaded off the UI thread and reported on it. */
    public void loadImageBitmap(final Context ctx, final OnImageLoadListener listener) {
        if (context == null) {
            context = ctx;
        }
        // Non-ONLINE images are decoded synchronously, so the listener runs before this method
        // returns.
        if (imageType != LocationType.ONLINE) {
            Bitmap bitmap = getImageBitmap();
            if (bitmap != null) {
                listener.onImageLoadFinish(bitmap);
            } else {
                listener.onImageLoadFaile();
            }
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getImageBitmap();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onImageLoadFinish(bitmap);
                        } else {
                            listener.onImageLoadFaile();
                        }
                    }
                });
            }
        }).start();
    }
}
