/*
 * The caller sets the button texts. Only the positive button has a listener; the negative one just
 * closes the dialog. openStoreListing tries a market: Uri first and falls back to the web listing
 * when no app handles it.
 */
package org.cyvirix.lib.dialog.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Asks the user to rate the app; the positive button opens the app's store listing. */
public class RateDialog extends AlertDialog {

    public RateDialog(Context context) {
        super(context);
    }

    public void setPositiveText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStoreListing();
            }
        });
    }

    public void setNegativeText(String text) {
        // The cast picks the listener overload of setButton; a null listener makes the button only
        // dismiss the dialog.
        setButton(BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
    }

    private void openStoreListing() {
        String packageName = getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent, with the same flags, is sent again with only its data changed to
            // the https listing.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            getContext().startActivity(intent);
        }
    }
}
