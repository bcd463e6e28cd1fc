// Stand-in for the Zeus ads SDK's OS check: Android 8.0 (API 26) and later restrict starting
// services from the background.
package com.zeus.ads.report;

import android.os.Build;

public class OsVersion {
    public static boolean isServiceRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
