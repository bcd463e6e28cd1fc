/*
 * Joins "Made with " and the label that the PackageManager loads for this application.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;

/** The line that goes with a shared picture or video. */
public class ShareTextUtil {

    public static String getShareText(Activity activity) {
        CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return "Made with " + name;
    }
}
