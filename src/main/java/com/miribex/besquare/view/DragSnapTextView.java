/*
 * A centred 18 dp text label whose side padding is twice its top and bottom padding; setColors
 * applies both colours and also stores them so they can be read back when a tag is edited.
 */
package com.miribex.besquare.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A text tag on the photo: its text in one colour on a background colour. */
public class DragSnapTextView extends TextView {

    private int textColor;
    /**
     * Stored because the view offers no int getter for its background colour.
     */
    private int textBackgroundColor;

    public DragSnapTextView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setGravity(Gravity.CENTER);
        // 6 dp in pixels, giving 12 dp at the sides and 6 dp above and below.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
    }

    public void setColors(int textColor, int textBackgroundColor) {
        this.textColor = textColor;
        this.textBackgroundColor = textBackgroundColor;
        setTextColor(textColor);
        setBackgroundColor(textBackgroundColor);
    }

    public int getDragSnapTextViewTextColor() {
        return textColor;
    }

    public int getDragSnapTextViewTextBackgroundColor() {
        return textBackgroundColor;
    }
}
