/*
 * Builds its dialog in code as a horizontal LinearLayout: a spinner, then the message from the
 * "text" argument, which BaseActivity.showProcessDialog sets.
 */
package org.cyvirix.lib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal spinner with the message given as the "text" argument. */
public class ProcessDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getActivity()));
        TextView message = new TextView(getActivity());
        message.setPadding(30, 0, 0, 0);
        // Without arguments the message stays blank.
        if (getArguments() != null) {
            message.setText(getArguments().getString("text"));
        }
        layout.addView(message);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(layout);
        // Touches outside do not close it; the back key still can, since cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
