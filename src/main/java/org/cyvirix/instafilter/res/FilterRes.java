package org.cyvirix.instafilter.res;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

/**
 * A filter: its type and, for the icon, a source bitmap shared by all filters of a list. The
 * filter is applied on the CPU, pixel by pixel, with the type's colour matrix.
 */
public class FilterRes extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) { this.filterType = filterType; }
    public GPUFilterType getFilterType() { return filterType; }
    public void setSrcBitmap(Bitmap srcBitmap) { this.srcBitmap = srcBitmap; }

    /** The source bitmap filtered, as a new bitmap (callers recycle it). */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap src = srcBitmap;
        if (src == null || src.isRecycled()) {
            return super.getIconBitmap();
        }
        return applyFilter(src);
    }

    /** A new bitmap: src with this filter applied; src is left as it is. */
    public Bitmap applyFilter(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        ColorMatrix colorMatrix = filterType.getColorMatrix();
        float[] m = colorMatrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
    }
}
