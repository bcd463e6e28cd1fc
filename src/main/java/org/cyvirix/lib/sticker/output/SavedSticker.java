/*
 * Carries one rendered sticker to whoever uses it: the bitmap, the file it was written to, and
 * where its top-left corner sits in output pixels. After construction only the id and the bitmap
 * can change, and setBitmap lets the holder swap or drop the picture.
 */
package org.cyvirix.lib.sticker.output;

import android.graphics.Bitmap;

/** One sticker rendered at output size: its picture, its file and its top-left corner. */
public class SavedSticker {

    /**
     * Public and writable, unlike the other fields.
     */
    public int stickerId;
    private final String filePath;
    private final int x;
    private final int y;
    private Bitmap bitmap;

    public SavedSticker(int stickerId, String filePath, int x, int y, Bitmap bitmap) {
        this.stickerId = stickerId;
        this.filePath = filePath;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    /** Null when the sticker was only rendered, not written. */
    public String getFilePath() {
        return filePath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
