/*
 * Every share helper builds its intent with imageIntent. For one target app it goes through
 * startInPackage, which checks that the package is installed before binding the intent to it.
 * share instead lets the system chooser list every app that accepts images.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cyvirix.lib.app.AppInstallChecker;

/** Sends a picture through the system's share sheet, or straight to one app. */
public class ChooserShareHelper {

    /** An ACTION_SEND of the picture at uri. */
    static Intent imageIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /** Starts intent in the app packageName; when that app is missing, shows message instead. */
    static void startInPackage(Activity activity, Intent intent, String packageName, String message) {
        if (!AppInstallChecker.isInstalled(activity, packageName)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // setPackage limits the intent to that one app, so no chooser appears.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    public static void shareToPackage(Activity activity, String packageName, Uri uri) {
        startInPackage(activity, imageIntent(uri), packageName, "The app is not installed");
    }

    public static void share(Activity activity, Uri uri) {
        activity.startActivity(Intent.createChooser(imageIntent(uri), "Share to"));
    }
}
