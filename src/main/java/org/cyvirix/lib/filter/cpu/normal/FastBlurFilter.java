/*
 * Copies the pixels into an int array and runs boxBlur four times: rows, then columns, twice. It
 * alternates between pix and tmp so that each pass reads the previous result, and two box passes
 * together give a smoother, tent-shaped blur. The source is changed in place only when
 * canReuseInBitmap is set and it is a mutable ARGB_8888 bitmap; otherwise a copy is blurred and
 * returned.
 */
package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/** A fast CPU blur: two passes of a separable box blur of the given radius. */
public class FastBlurFilter {

    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888
                ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap, possibly a copy, unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);   // rows
            // Here the lines are columns: each is h long, with step w to the next row and lineStep
            // 1 to the next column.
            boxBlur(tmp, pix, h, w, radius, w, 1);   // columns
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each of {@code lines} lines of {@code len} pixels (pixel step {@code step}, line step {@code lineStep}). */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        // Seeds four channel sums with the 2r+1 pixels around index 0 and repeats edge pixels
        // through clamp. Each step then adds the pixel entering at i+r+1 and drops the one leaving
        // at i-r. With r = 1 and div = 3, a row of 0, 90, 180 first averages (0 + 0 + 90) / 3 =
        // 30.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is averaged on its own with integer division and packed back into
                // one ARGB int.
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
