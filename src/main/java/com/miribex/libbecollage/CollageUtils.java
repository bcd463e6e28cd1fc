/*
 * Holds static size settings of the editor; init must run before getOutputSize, since until then
 * isLowMemory stays false and the larger sizes are returned.
 */
package com.miribex.libbecollage;

import android.app.ActivityManager;
import android.content.Context;

/** Device tier and size settings of the collage editor. */
public class CollageUtils {

    /** Set by init: a memory class of 32 MB or less, which picks smaller decode sizes. */
    public static boolean isLowMemory = false;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes; e.g. 32 counts as low and 48 does
        // not.
        isLowMemory = am.getMemoryClass() <= 32;
    }

    /** Whether the layout reserves room below the collage; no device needs it here. */
    public static boolean needsExtraHeight(Context context) {
        return false;
    }

    /** Longest edge in px of a saved collage: "middle" is 960 (600 on low memory), anything else 1280 (720). */
    public static int getOutputSize(String preset) {
        // equals is called on the literal, so a null preset takes the default branch and gets 1280
        // or 720.
        if ("middle".equals(preset)) {
            return isLowMemory ? 600 : 960;
        }
        return isLowMemory ? 720 : 1280;
    }

    /** The paid version is not bought in this build. */
    public static boolean isProEnabled(Context context) {
        return false;
    }
}
