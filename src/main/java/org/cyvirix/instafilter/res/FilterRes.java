/*
 * Applies a colour filter chosen by GPUFilterType as an Android ColorMatrix. filter draws the
 * source through the matrix into a new ARGB_8888 bitmap of the same size, and getIconBitmap does
 * the same to the stored source to make the list icon. Types without a case, NOFILTER among them,
 * get the identity matrix and so only copy the picture.
 */
package org.cyvirix.instafilter.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBImageRes;

/** A colour filter; its icon is the source bitmap filtered. */
public class FilterRes extends WBImageRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) { this.filterType = filterType; }
    public void setSrcBitmap(Bitmap srcBitmap) { this.srcBitmap = srcBitmap; }

    /** A new filtered copy of the source bitmap (the adapters recycle it). */
    @Override
    public Bitmap getIconBitmap() {
        // Returns null rather than failing when no source was set or the source has been recycled.
        return srcBitmap == null || srcBitmap.isRecycled() ? null : filter(srcBitmap);
    }

    /** A new bitmap: src with this filter applied. */
    public Bitmap filter(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(filterType)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    static ColorMatrix matrix(GPUFilterType type) {
        ColorMatrix cm = new ColorMatrix();
        switch (type) {
            case GRAY:
                cm.setSaturation(0);
                break;
            case SEPIA:
                // The picture is greyed first, and postConcat applies the tint after that, so
                // every pixel becomes a brown of its own brightness: grey 200 gives about 200,
                // 170, 130.
                cm.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.85f, 0.65f, 1f);
                cm.postConcat(tint);
                break;
            case WARM:
                cm.setScale(1.1f, 1f, 0.8f, 1f);
                break;
            case COOL:
                cm.setScale(0.8f, 1f, 1.15f, 1f);
                break;
            case VIVID:
                cm.setSaturation(1.6f);
                break;
            case INVERT:
                // Each colour channel becomes 255 minus itself and alpha is kept, so red 200
                // becomes 55.
                cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return cm;
    }
}
