/*
 * Passes the entry panel's results to a FinishAddTextCall set by the owner: every finished add,
 * with null when it was cancelled or empty, and every edit that produced a sticker. release takes
 * down the panels and drops the callback, so no later call reaches the owner.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.sticker.core.Sticker;

/** The text editor that tells its owner when a text was added or edited. */
public class InstaTextView3 extends InstaTextView {

    public interface FinishAddTextCall {
        void finishEditText(Sticker text);

        /** text is null when the add was cancelled. */
        void finishAddText(Sticker text);
    }

    private FinishAddTextCall finishAddTextCall;

    public InstaTextView3(Context context) {
        super(context);
    }

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishAddTextCall(FinishAddTextCall call) {
        finishAddTextCall = call;
    }

    @Override
    protected void onTextAdded(Sticker sticker) {
        if (finishAddTextCall != null) {
            finishAddTextCall.finishAddText(sticker);
        }
    }

    @Override
    protected void onTextEdited(Sticker sticker) {
        // A null sticker from an edit is not passed on, unlike a null from an add.
        if (finishAddTextCall != null && sticker != null) {
            finishAddTextCall.finishEditText(sticker);
        }
    }

    public void release() {
        releaseLabelView();
        finishAddTextCall = null;
    }
}
