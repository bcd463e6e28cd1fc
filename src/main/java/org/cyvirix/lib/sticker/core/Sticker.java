/*
 * Holds a sticker's bitmap and id. Its sizes are the bitmap's, or 0 without one.
 */
package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** A picture placed over a photo or video: an image sticker or a rendered text. */
public class Sticker {

    /** Given by the canvas the sticker is added to; 0 before that. */
    public int id;
    protected Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** A new width x height picture with the sticker centred in it, or null without a picture. */
    public Bitmap getIconBitmap(int width, int height) {
        // A missing, recycled or empty bitmap gives null before anything is allocated.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Uniform fit: a 200 x 100 sticker in a 50 x 50 icon scales by 0.25 to 50 x 25 and shifts
        // down 12.5 px to centre, leaving transparent bands. width and height must be positive for
        // createBitmap.
        float scale = Math.min(width / (float) getWidth(), height / (float) getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((width - getWidth() * scale) / 2f, (height - getHeight() * scale) / 2f);
        new Canvas(icon).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return icon;
    }
}
