/*
 * Holds the sticker canvas (ShowTextStickerView) and, on first need, makes the entry panel and the
 * label list on top of it, both hidden. addText and editLabel open the entry panel on a drawer
 * with an add flag. The panel reports back through finishEditText, which adds or redraws the text
 * and calls onTextAdded or onTextEdited for subclasses. The typeface list is static, shared by
 * every instance and filled by InstaTextConfig.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.cyvirix.instatextview.labelview.EditLabelView;
import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.text.TextDrawer;

/**
 * The text editor laid over a picture: it opens the text entry panel (EditLabelView) for a new
 * or an existing text and the label list (ListLabelView), and puts finished texts onto the sticker
 * canvas through its ShowTextStickerView. While nothing is open it takes no touches.
 */
public class InstaTextView extends FrameLayout {

    /**
     * Static, so it is set once and read by every InstaTextView; when it is null or empty, new
     * texts keep the drawer's own typeface.
     */
    private static List<Typeface> tfList;

    protected ListLabelView listLabelView;
    protected EditLabelView editLabelView;
    protected Handler handler = new Handler();
    protected ShowTextStickerView showTextView;

    public InstaTextView(Context context) {
        super(context);
        init();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Made first, so it is the bottom child and the panels added later draw over it.
        showTextView = new ShowTextStickerView(getContext());
        showTextView.setInstaTextView(this);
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

    /** Makes the label list and the text entry panel, both hidden. */
    protected void createLabelView() {
        // The entry panel is added before the list, so the list sits above it; making the panel
        // INVISIBLE here also hides the keyboard.
        if (editLabelView == null) {
            editLabelView = new EditLabelView(getContext());
            editLabelView.setInstaTextView(this);
            editLabelView.setVisibility(View.INVISIBLE);
            addView(editLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (listLabelView == null) {
            listLabelView = createListLabelView();
            listLabelView.setInstaTextView(this);
            listLabelView.setShowTextStickerView(showTextView);
            // The list opens presets through the entry panel, so the panel must already exist at
            // this step.
            listLabelView.setEditLabelView(editLabelView);
            listLabelView.setVisibility(View.INVISIBLE);
            addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addLabel() {
        if (listLabelView == null) {
            createLabelView();
        }
        listLabelView.showLabelList();
    }

    /** Opens the entry panel for a new, empty text in the first typeface. */
    public void addText() {
        TextDrawer text = new TextDrawer(getContext(), "");
        if (tfList != null && !tfList.isEmpty()) {
            // The first typeface, which is sans-serif NORMAL after InstaTextConfig.init.
            text.setTypeface(tfList.get(0));
        }
        addText(text);
    }

    public void addText(TextDrawer text) {
        if (listLabelView == null || editLabelView == null) {
            createLabelView();
        }
        // Opening the panel comes before setting the flag; the flag is read only when the panel
        // finishes.
        editLabelView.setTextDrawer(text);
        editLabelView.setAddFlag(true);
    }

    /** Opens the entry panel on a text already on the canvas. */
    public void editLabel(TextDrawer text) {
        if (listLabelView == null || editLabelView == null) {
            createLabelView();
        }
        editLabelView.setTextDrawer(text);
        editLabelView.setAddFlag(false);
    }

    /**
     * The entry panel is closed: done (cancelled false) or cancelled. A new text goes onto the
     * canvas, an edited one is redrawn; an empty text counts as cancelled.
     */
    public void finishEditText(TextDrawer text, boolean isAdd, boolean cancelled) {
        showTextView.setVisibility(View.VISIBLE);
        showTextView.setSurfaceVisibility(View.VISIBLE);
        // Null or whitespace-only text counts as empty: "  " adds no sticker, and an existing text
        // emptied this way is not redrawn.
        boolean empty = text == null || text.getText() == null || text.getText().trim().length() == 0;
        if (isAdd) {
            // An add always reports, with null when it was cancelled or empty, so the owner learns
            // that the add ended.
            onTextAdded(cancelled || empty ? null : showTextView.addTextSticker(text));
        } else if (!cancelled && !empty) {
            onTextEdited(showTextView.updateTextDrawer(text));
        }
    }

    /** A new text was put on the canvas (null: the add was cancelled). */
    protected void onTextAdded(Sticker sticker) {
    }

    /** An existing text was changed. */
    protected void onTextEdited(Sticker sticker) {
    }

    /** The label list closed: the texts are shown again. */
    public void callFinishEditLabel() {
        showTextView.setVisibility(View.VISIBLE);
    }

    public void releaseLabelView() {
        // Removed panels are built again by the next addLabel, addText or editLabel.
        if (listLabelView != null) {
            removeView(listLabelView);
            listLabelView = null;
        }
        if (editLabelView != null) {
            removeView(editLabelView);
            editLabelView = null;
        }
    }

    /** Closes an open panel; false when none was open. */
    public boolean backKey() {
        // The entry panel is checked first; Back cancels it, which reports through finishEditText
        // just as Cancel does.
        if (editLabelView != null && editLabelView.getVisibility() == View.VISIBLE) {
            editLabelView.cancel();
            return true;
        }
        if (listLabelView != null && listLabelView.getVisibility() == View.VISIBLE) {
            // Hiding the list calls callFinishEditLabel, so the sticker view and its surface are
            // both shown again.
            listLabelView.setVisibility(View.INVISIBLE);
            showTextView.setSurfaceVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
