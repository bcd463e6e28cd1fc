/*
 * Asks the PackageManager for the package's info and treats NameNotFoundException as "not
 * installed".
 */
package org.cyvirix.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether an app is installed on the device. */
public class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        // Null input answers false instead of throwing.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
