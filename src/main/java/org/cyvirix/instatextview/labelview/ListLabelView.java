/*
 * Shows the label panel over the text editor and links it to the InstaTextView, its sticker view
 * and the entry panel, all of which the owner sets through the setters. Hiding the panel with
 * INVISIBLE always tells the InstaTextView through callFinishEditLabel. Back hides the panel and
 * shows the sticker surface again. editText hides both the panel and the sticker surface and opens
 * the entry panel.
 */
package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.R;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.text.TextDrawer;

/**
 * The label panel: Back closes it, Text opens the entry panel for a new text. Subclasses may lay
 * out their own panel in iniView (called by the constructor).
 */
public class ListLabelView extends FrameLayout {

    protected View rootLayout;
    protected InstaTextView instaTextView;
    protected ShowTextStickerView showTextStickerView;
    protected EditLabelView editLabelView;

    public ListLabelView(Context context) {
        super(context);
        // A subclass's override of iniView runs here, before that subclass's own field
        // initialisers, so it cannot rely on them.
        iniView();
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public void iniView() {
        // Inflated with this view as parent but not attached, so it gets this view's layout
        // parameters, and then added by hand below.
        rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.text_list_label_view, this, false);
        rootLayout.findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
                if (getShowTextStickerView() != null) {
                    getShowTextStickerView().setSurfaceVisibility(View.VISIBLE);
                }
            }
        });
        addView(rootLayout);
    }

    public void editText(TextDrawer textDrawer) {
        // Without an entry panel, or without a drawer, nothing changes.
        if (getEditLabelView() == null || textDrawer == null) {
            return;
        }
        if (getShowTextStickerView() != null) {
            getShowTextStickerView().setSurfaceVisibility(View.INVISIBLE);
        }
        // Hiding calls callFinishEditLabel, which makes the sticker view visible; its surface
        // stays hidden as set just above.
        setVisibility(View.INVISIBLE);
        getEditLabelView().setTextDrawer(textDrawer);
    }

    public EditLabelView getEditLabelView() {
        return editLabelView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public ShowTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }

    public void showLabelList() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only INVISIBLE reports; GONE hides the panel without telling the InstaTextView.
        if (visibility == View.INVISIBLE && getInstaTextView() != null) {
            getInstaTextView().callFinishEditLabel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so the canvas beneath does not react while the panel is up.
        return true;
    }
}
