// Stand-in for the Zeus ads SDK's service helpers: whether a service runs, and a start of the SDK's
// service that a background-start restriction does not crash.
package com.zeus.ads.report;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.zeus.ads.service.OptimizeService;

public class ServiceUtil {

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startServiceCompat(Context context) {
        try {
            context.startService(new Intent(context, OptimizeService.class));
        } catch (IllegalStateException e) {
            // not allowed from the background on this OS version
        }
    }
}
