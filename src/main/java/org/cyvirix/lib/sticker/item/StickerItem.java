package org.cyvirix.lib.sticker.item;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** One sticker: a bitmap placed by a matrix on a canvas of the given width. */
public class StickerItem {

    public final Matrix matrix = new Matrix();
    private final int canvasWidth;
    private Bitmap bitmap;

    public StickerItem(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public Bitmap getBitmap() { return bitmap; }
    public int getWidth() { return bitmap.getWidth(); }
    public int getHeight() { return bitmap.getHeight(); }
}
