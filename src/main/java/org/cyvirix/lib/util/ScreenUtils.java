/*
 * Converts between dp and pixels through the display density and reports the screen size in either
 * unit, for the current orientation.
 */
package org.cyvirix.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/px conversions. */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The same rounding in the other direction: 1080 px at density 2.625 is 411.4, which
        // becomes 411.
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
