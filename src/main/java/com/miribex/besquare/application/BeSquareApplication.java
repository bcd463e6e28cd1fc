/*
 * Sorts the device into a memory tier when the process starts and keeps the application context in
 * a static field, so other code can reach both without holding a Context. onCreate must have run
 * before getAppContext or the tier flags are read: until then the context is null and all three
 * flags are false. The class also holds one shared bitmap that setResultBitmap replaces.
 */
package com.miribex.besquare.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

public class BeSquareApplication extends Application {
	public static boolean lowMemory = false;
	public static boolean highMemory = false;
	public static boolean mediumMemory = false;
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	int memoryClass;
	int memoryClassSnapshot;
	static Context appContext;
	public static Context getAppContext() {
		return appContext;
	}
	private static Bitmap cachedBitmap;
	/**
	 * Passing null recycles the held bitmap if it is not already recycled and clears the
	 * reference. Passing a non-null bitmap only replaces the reference and leaves the previous
	 * bitmap as it was.
	 */
	public static void setResultBitmap(Bitmap bm) {
		if (bm == null && cachedBitmap != null) {

			if (!cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
			}

			cachedBitmap = null;
		}

		cachedBitmap = bm;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		ActivityManager mgr = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = mgr.getMemoryClass();

		// Tiers come from the memory class: 32 or less is low, 33 to 63 is medium, and 64 or more
		// is high. For example, 48 sets only mediumMemory, and 64 sets only highMemory.
		lowMemory = mgr.getMemoryClass() <= 32;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mgr.getMemoryInfo(mi);
		memoryClassSnapshot = mgr.getMemoryClass();
		// mediumMemory is only ever set to true here and never reset, so it keeps the value from
		// the last onCreate.
		if (mgr.getMemoryClass() > 32 && mgr.getMemoryClass() < 64) {
			mediumMemory = true;
		}
		highMemory = mgr.getMemoryClass() < 64 ? false : true;
	}
}
