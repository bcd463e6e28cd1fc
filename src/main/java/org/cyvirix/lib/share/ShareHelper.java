/*
 * Sends an ACTION_SEND of type text/plain with a subject and a text. Given a package name, only
 * that app receives it; without one, a chooser titled with the subject is shown. If no activity
 * can take it, a warning is logged and nothing else happens.
 */
package org.cyvirix.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

/** Shares plain text, to one app when a package is given, else through the system chooser. */
public class ShareHelper {

    public static void shareText(Activity activity, String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (packageName != null) {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, title));
            }
        } catch (ActivityNotFoundException e) {
            Log.w("ShareHelper", "no app to share with: " + packageName);
        }
    }
}
