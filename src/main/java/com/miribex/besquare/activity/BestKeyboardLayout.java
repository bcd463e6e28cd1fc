/*
 * Forwards each size change of this RelativeLayout to one listener, with a flag for a height
 * change, the new size and the old height.
 */
package com.miribex.besquare.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Full-height layer that reports its size changes; with adjustResize it shrinks while the soft
 * keyboard is open and grows back when it closes.
 */
public class BestKeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean sizeChanged, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // sizeChanged is true only when the height changed. A change of width alone arrives
            // with false, and the old width is not passed.
            listener.onSizeChanged(h != oldh, w, h, oldh);
        }
    }
}
