/*
 * Builds Android colour filters that rotate hue by a signed angle in degrees. createHueFilter
 * starts from an identity ColorMatrix and hands it to applyHueRotate, which multiplies a
 * luminance-weighted rotation into any existing matrix. Wrapping the result in
 * ColorMatrixColorFilter gives a filter for paints or drawables.
 */
package com.miribex.besquare.manager;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueFilters {

	// 边界约束
	protected static float clampAngle(float value, float max) {
		// Keeps value within −max to max. For example, 250 with a max of 180 becomes 180.
		return Math.min(max, Math.max(-max, value));
	}

	/**
	 * 色相滤镜
	 */
	public static ColorFilter createHueFilter(float hue) {
		ColorMatrix cm = new ColorMatrix();
		applyHueRotate(cm, hue);
		return new ColorMatrixColorFilter(cm);
	}

	public static void applyHueRotate(ColorMatrix cm, float value) {
		// The angle is clamped to −180 to 180 degrees and converted to radians. For example, 90
		// gives π/2, and 270 gives π.
		float angle = clampAngle(value, 180) / 180F * (float) Math.PI;
		// An angle of 0 leaves the matrix untouched, so createHueFilter(0) yields an identity
		// filter.
		if (angle != 0) {
			float cosVal = (float) Math.cos(angle);
			float sinVal = (float) Math.sin(angle);
			// The weights 0.213, 0.715 and 0.072 add up to 1. Each colour row of the matrix below
			// therefore sums to 1 for any angle, which leaves grey pixels unchanged.
			final float LUMARED = 0.213f;
			final float LUMAGREEN = 0.715f;
			final float LUMABLUE = 0.072f;
			float rwgt, gwgt, bwgt;
			rwgt = LUMARED;
			gwgt = LUMAGREEN;
			bwgt = LUMABLUE;
			float[] mat = new float[] { rwgt + cosVal * (1 - rwgt) + sinVal * (-rwgt), gwgt + cosVal * (-gwgt) + sinVal * (-gwgt), bwgt + cosVal * (-bwgt) + sinVal * (1 - bwgt), 0, 0, rwgt + cosVal * (-rwgt) + sinVal * (0.143f), gwgt + cosVal * (1 - gwgt) + sinVal * (0.140f), bwgt + cosVal * (-bwgt) + sinVal * (-0.283f), 0, 0,
					rwgt + cosVal * (-rwgt) + sinVal * (-(1 - rwgt)), gwgt + cosVal * (-gwgt) + sinVal * (gwgt), bwgt + cosVal * (1 - bwgt) + sinVal * (bwgt), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };

			// postConcat applies the rotation after whatever transform cm already holds. Both
			// alpha and offsets are left as they were.
			cm.postConcat(new ColorMatrix(mat));
		}
	}
}
