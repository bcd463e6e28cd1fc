package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instatextview.labelview.EditLabelView;
import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.lib.text.TextDrawer;

/**
 * Text editor overlay: addText opens the edit panel, and a finished text goes on the sticker
 * canvas through the ShowTextStickerView.
 */
public class InstaTextView extends FrameLayout {

    private static List<Typeface> tfList = new ArrayList<>();

    protected ListLabelView listLabelView;
    protected EditLabelView editLabelView;
    protected Handler handler = new Handler();
    protected ShowTextStickerView showTextView;

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ShowTextStickerView(context);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static List getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    protected void createLabelView() {
        if (editLabelView == null) {
            editLabelView = new EditLabelView(getContext());
            editLabelView.setInstaTextView(this);
            editLabelView.setVisibility(INVISIBLE);
            addView(editLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (listLabelView == null) {
            listLabelView = createListLabelView();
            listLabelView.setInstaTextView(this);
            listLabelView.setEditLabelView(editLabelView);
            listLabelView.setShowTextStickerView(showTextView);
            listLabelView.setVisibility(GONE);
            addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addLabel() {
        createLabelView();
        listLabelView.showLabelList();
    }

    public void editLabel(TextDrawer textDrawer) {
        createLabelView();
        editLabelView.setTextDrawer(textDrawer);
        editLabelView.setAddFlag(false);
    }

    public void addText() {
        addText(new TextDrawer(getContext(), ""));
    }

    public void addText(TextDrawer textDrawer) {
        createLabelView();
        editLabelView.setTextDrawer(textDrawer);
        editLabelView.setAddFlag(true);
    }

    /** Called by the edit panel when it closes; a new text is put on the canvas. */
    public void finishEditText(TextDrawer textDrawer, boolean add) {
        editLabelView.setVisibility(INVISIBLE);
        if (add && textDrawer != null) {
            showTextView.addTextSticker(textDrawer);
        }
        showTextView.setVisibility(VISIBLE);
    }

    /** Closes an open panel; false when none is open. */
    public boolean backKey() {
        if (editLabelView != null && editLabelView.getVisibility() == VISIBLE) {
            finishEditText(null, false);
            return true;
        }
        if (listLabelView != null && listLabelView.getVisibility() == VISIBLE) {
            listLabelView.setVisibility(INVISIBLE);
            return true;
        }
        return false;
    }

    public void releaseLabelView() {
        if (listLabelView != null) {
            removeView(listLabelView);
            listLabelView = null;
        }
        if (editLabelView != null) {
            removeView(editLabelView);
            editLabelView = null;
        }
    }

    public void callFinishEditLabel() {
        showTextView.setVisibility(VISIBLE);
    }
}
