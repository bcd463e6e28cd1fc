/*
 * Picks the side length, in pixels, for working images. It uses either a fixed table keyed by a
 * quality string or, on Ice Cream Sandwich and later, a value computed from the per-app memory
 * class. The older path reads BeSquareApplication's tier flags. The newer path calls
 * getAppContext, so both paths depend on that class's onCreate having run first.
 */
package com.miribex.besquare.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class ImageSizer {
	public static int getSdkVersion() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK is a string. If it does not parse, the version stays 0, which
			// sends sizing down the older table path.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			// Ignore
		}
		return sdkVersion;
	}

	public static int getImageSizeForQuality(String imageQuality) {
		int imageDim = 960;
		int version = getSdkVersion();
		// On the older path, an unknown quality keeps the default of 960, and so does "middle" on
		// a high-memory device.
		if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if ("high".equals(imageQuality)) {
				if (BeSquareApplication.lowMemory) {
					imageDim = 800;
				} else if (BeSquareApplication.highMemory) {
					imageDim = 1024;
				} else {
					imageDim = 900;
				}
			} else if ("middle".equals(imageQuality)) {
				if (BeSquareApplication.lowMemory) {
					imageDim = 600;
				} else if (!BeSquareApplication.highMemory) {
					imageDim = 800;
				}
			} else if ("lower".equals(imageQuality)) {
				if (BeSquareApplication.lowMemory) {
					imageDim = 480;
				} else if (BeSquareApplication.highMemory) {
					imageDim = 800;
				} else {
					imageDim = 612;
				}
			}
		} else {
			int memoryManCls = ((ActivityManager) BeSquareApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Worked case: a memory class of 128 gives 128 × 0.05 / 4 × 1,000,000 = 1,600,000,
			// whose square root is about 1264.9, so the result is 1264. A class of 256 gives about
			// 1788, which the cap cuts to 1400.
			if (memoryManCls <= 48) {
				imageDim = 800;
			} else {
				// side of a square image using 5% of the memory class at 4 bytes per pixel
				double convert = (memoryManCls * 0.05f / 4.0f) * 1000000.0f;
				double pixels = Math.sqrt(convert);
				if (pixels > 1400) {
					pixels = 1400;
				}
				imageDim = (int) pixels;
			}
		}
		return imageDim;
	}
}
