/*
 * Sets up the text-editing host to use ISListLabelView as its label list. Adding a label builds
 * the views and opens the list. Editing a label gives its drawer to the edit panel. New text
 * starts with a fixed font and fixed spacing.
 */
package com.miribex.libbecollage.widget.label;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.text.TextDrawer;

public class ISInstaTextView extends InstaTextView {
    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListLabelView createListLabelView() {

        return new ISListLabelView(getContext());
    }

    @Override
    public void addLabel() {
        // Builds the label views only on first use; the new edit panel starts hidden so that only
        // the list shows.
        if (listLabelView == null) {
            editLabelView = null;
            createLabelView();
            if (editLabelView!=null)
            {
                editLabelView.setVisibility(INVISIBLE);
            }
        }

        // Posted, so the list is shown and the add flag is set on a later pass of the message
        // queue rather than inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listLabelView.showLabelList();
                editLabelView.setAddFlag(true);
            }
        });
    }

    @Override
    public void editLabel(TextDrawer textDrawer)
    {
        if (listLabelView == null || editLabelView == null) {
            createLabelView();
        }
        editLabelView.setTextDrawer(textDrawer);
        editLabelView.setAddFlag(false);
    }

    @Override
    public void addText() {

        // Typeface index 14 and both spacing values are fixed. The preview view is hidden before
        // the drawer goes to the base addText.
        TextDrawer textDrawer = new TextDrawer(getContext(), "");
        Typeface tf = (Typeface) InstaTextView.getTfList().get(14);
        textDrawer.setTypeface(tf);
        textDrawer.setLetterspace(14);
        textDrawer.setLinespace(33);
        showTextView.setVisibility(INVISIBLE);

        addText(textDrawer);
    }
}
