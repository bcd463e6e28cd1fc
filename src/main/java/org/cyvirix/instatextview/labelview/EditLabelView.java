/*
 * Edits one TextDrawer's text. setTextDrawer fills the field and shows the panel. Done copies the
 * field into the drawer, and Cancel leaves the drawer as it was. Both hide the panel and report to
 * the InstaTextView with the add flag and whether the edit was cancelled. Showing or hiding the
 * panel also shows or hides the soft keyboard.
 */
package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.R;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.text.TextDrawer;

/** The text entry panel: the text in an edit field, Done and Cancel. */
public class EditLabelView extends FrameLayout {

    private final EditText editText;
    private TextDrawer textDrawer;
    /**
     * Handed back untouched to finishEditText; true when the drawer is a new text rather than one
     * already on the canvas.
     */
    private boolean addFlag;
    private InstaTextView instaTextView;

    public EditLabelView(Context context) {
        this(context, null);
    }

    public EditLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.text_edit_label_view, this, true);
        editText = findViewById(R.id.text_edit_input);
        findViewById(R.id.text_edit_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        findViewById(R.id.text_edit_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** Opens the panel on this text. */
    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        String text = textDrawer == null ? null : textDrawer.getText();
        // A null drawer or a null text opens an empty field.
        editText.setText(text == null ? "" : text);
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        setVisibility(View.VISIBLE);
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    public void cancel() {
        finish(true);
    }

    private void finish(boolean cancelled) {
        if (!cancelled && textDrawer != null) {
            // Only Done writes the field into the drawer, and only when there is a drawer.
            textDrawer.setText(editText.getText().toString());
        }
        // Hiding first also hides the keyboard, through the setVisibility override below.
        setVisibility(View.INVISIBLE);
        if (instaTextView != null) {
            instaTextView.finishEditText(textDrawer, addFlag, cancelled);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change goes through here, including the INVISIBLE set when
        // InstaTextView creates the panel; GONE hides the keyboard just as INVISIBLE does.
        super.setVisibility(visibility);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes every touch, so nothing beneath the panel reacts while it is shown.
        return true;
    }
}
