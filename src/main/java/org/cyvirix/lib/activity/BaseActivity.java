/*
 * Subclasses call showProcessDialog and dismissProcessDialog as a pair around long work. The dlg
 * field turns a second show into a no-op, so at most one dialog is up. BackClickListener just
 * finishes the activity.
 */
package org.cyvirix.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Base screen: a shared process dialog and a back button listener. */
public class BaseActivity extends FragmentActivity {

    protected ProcessDialogFragment dlg;

    public void showProcessDialog() {
        if (dlg != null) {
            return;
        }
        dlg = new ProcessDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", "Processing...");
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), "process");
    }

    public void dismissProcessDialog() {
        if (dlg != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state
            // is saved. Clearing dlg lets the next show create a fresh dialog.
            dlg.dismissAllowingStateLoss();
            dlg = null;
        }
    }

    protected class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
