/*
 * A WBImageRes sticker whose icon is read from the assets each time it is requested, either at its
 * stored size or scaled to fit a square.
 */
package com.miribex.besquare.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.WBImageRes;

/**
 * 贴纸
 */
public class StickerImage extends WBImageRes {
    protected String stickerName;

    /**
     * Scales so the longer side equals maxSize: a 200x100 icon with maxSize 50 gets scale 0.25 and
     * becomes 50x25. Returns null when loading yields no usable bitmap.
     */
    public Bitmap scaleBitmap(int maxSize, int format) {
        Bitmap bitmap = null;
        Bitmap resultBitmap = null;

        bitmap = BitmapLoader.loadFromAssets(context.getResources(), getIconFileName(), 2);
        if (bitmap != null && !bitmap.isRecycled()) {
            float scale;

            if (bitmap.getWidth() > bitmap.getHeight()) {
                scale = ((float) maxSize / bitmap.getWidth());
            } else {
                scale = ((float) maxSize / bitmap.getHeight());
            }

            // 得到新的图片
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap came back.
            if ((bitmap != null) && (bitmap != resultBitmap)) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }
        return resultBitmap;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Each call decodes a new bitmap, which the adapters recycle when they rebind.
        return BitmapLoader.loadFromAssets(context.getResources(), getIconFileName(), 2);
    }
}
