package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.text.TextDrawer;

/** The list of label presets; subclasses build it in iniView, which the constructor calls. */
public class ListLabelView extends FrameLayout {

    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
        iniView();
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public void iniView() {
    }

    /** A preset was picked: edit it as a new text. */
    public void editText(TextDrawer textDrawer) {
        setVisibility(INVISIBLE);
        getEditLabelView().setTextDrawer(textDrawer);
        getEditLabelView().setAddFlag(true);
    }

    public EditLabelView getEditLabelView() { return editLabelView; }
    public InstaTextView getInstaTextView() { return instaTextView; }
    public ShowTextStickerView getShowTextStickerView() { return showTextStickerView; }
    public void setEditLabelView(EditLabelView view) { editLabelView = view; }
    public void setInstaTextView(InstaTextView view) { instaTextView = view; }
    public void setShowTextStickerView(ShowTextStickerView view) { showTextStickerView = view; }

    public void showLabelList() {
        setVisibility(VISIBLE);
    }
}
