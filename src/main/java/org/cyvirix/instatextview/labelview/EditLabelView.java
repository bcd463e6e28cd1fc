package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.text.TextDrawer;

/** Text input panel; its OK button hands the text back to the InstaTextView. */
public class EditLabelView extends LinearLayout {

    private final EditText editText;
    private InstaTextView instaTextView;
    private TextDrawer textDrawer;
    private boolean addFlag;

    public EditLabelView(Context context) {
        this(context, null);
    }

    public EditLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xCC000000);
        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textDrawer.setText(editText.getText().toString());
                if (instaTextView != null) {
                    instaTextView.finishEditText(textDrawer, addFlag);
                }
            }
        });
        setClickable(true);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** Opens the panel on this text. */
    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        editText.setText(textDrawer.getText());
        setVisibility(VISIBLE);
        editText.requestFocus();
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}
