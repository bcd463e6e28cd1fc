package org.cyvirix.lib.filter.gpu;

import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * The filters. No GPU renderer runs here: each one is a colour matrix (saturation, contrast and a
 * tint of the given hue angle and strength) that FilterRes applies on the CPU.
 */
public enum GPUFilterType {
    NOFILTER(1f, 1f, 0, 0f),
    MONO(0f, 1f, 0, 0f),
    SEPIA(0f, 1f, 35, 0.4f),
    VIVID(1.6f, 1.1f, 0, 0f),
    WARM(1f, 1f, 30, 0.25f),
    COOL(1f, 1f, 210, 0.25f),
    ROSE(1f, 1f, 330, 0.25f),
    FADE(0.7f, 0.8f, 0, 0f),
    NOIR(0f, 1.5f, 0, 0f);

    private final float saturation;
    private final float contrast;
    private final int angle;
    private final float tint;

    GPUFilterType(float saturation, float contrast, int angle, float tint) {
        this.saturation = saturation;
        this.contrast = contrast;
        this.angle = angle;
        this.tint = tint;
    }

    /** Hue angle of the tint in degrees. */
    public int getAngle() {
        return angle;
    }

    public ColorMatrix getColorMatrix() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        float t = 128 * (1 - contrast);
        cm.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0}));
        if (tint > 0) {
            int c = Color.HSVToColor(new float[]{angle, 1f, 1f});
            cm.postConcat(new ColorMatrix(new float[]{
                    1 - tint + tint * Color.red(c) / 255f, 0, 0, 0, 0,
                    0, 1 - tint + tint * Color.green(c) / 255f, 0, 0, 0,
                    0, 0, 1 - tint + tint * Color.blue(c) / 255f, 0, 0,
                    0, 0, 0, 1, 0}));
        }
        return cm;
    }
}
