package com.miribex.besquare.library.imagezoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws its bitmap at the bitmap's own size. Width and height come from the bitmap, or are 0 when
 * the bitmap is null.
 */
public class MaskBitmapDrawable extends Drawable {
    protected PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected int width;
    protected int height;
    protected Bitmap bitmap;
    protected Rect bounds;
    protected RectF boundsF;
    protected Paint paint;
    private float offsetX = 0;
    private float offsetY = 0;

    public MaskBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        } else {
            width = 0;
            height = 0;
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Bounds start at the origin and match the bitmap size, for example 0,0 to 200,100 for a
        // 200x100 bitmap.
        bounds = new Rect(0, 0, width, height);
        boundsF = new RectF(bounds);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        // The whole bitmap is drawn unscaled with its top-left corner at the offset set by
        // setOffset; a null bitmap draws nothing.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        }
    }

    /**
     * The most probable size of the bitmap.
     *
     * @return The intrinsic height of the drawable.
     */
    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * The most probable size of the bitmap.
     *
     * @return The intrinsic width of the drawable.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    /**
     * Minimum possible size of the bitmap.
     *
     * @return The minimum height of the drawable.
     */
    @Override
    public int getMinimumHeight() {
        return height;
    }

    /**
     * Minimum possible size of the bitmap.
     *
     * @return The minimum width of the drawable.
     */
    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the paint partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
