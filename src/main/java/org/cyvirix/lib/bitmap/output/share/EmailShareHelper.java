/*
 * Reuses the image intent but changes its type to message/rfc822, so mail apps handle it, and uses
 * the app's label as the subject.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Attaches a picture to a new e-mail, in a mail app the user picks. */
public class EmailShareHelper {

    public static void share(Activity activity, Uri uri) {
        Intent intent = ChooserShareHelper.imageIntent(uri);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        // resolveActivity checks that some app handles the intent before starting it, so a device
        // without a mail app shows a toast instead of failing to start.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "No e-mail app is installed", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(Intent.createChooser(intent, "Send e-mail"));
    }
}
