// Stand-in for the Zeus ads SDK's component switches: reads and sets the enabled state of the SDK's
// receiver and service through the PackageManager.
package com.zeus.ads.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zeus.ads.constant.ComponentKey;

public class ComponentUtil {

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, ComponentKey.CLS_RECEIVER.getKey());
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, ComponentKey.CLS_SERVICE.getKey());
    }

    public static void setComponentState(Context context, String className, int state) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className), state,
                PackageManager.DONT_KILL_APP);
    }

    private static boolean isEnabled(Context context, String className) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
