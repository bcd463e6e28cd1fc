/*
 * Holds an optional LibCollageViewSelectorFilter and a listener whose interface declares no
 * methods. release hands cleanup to the selector, then drops the reference, so a second call does
 * nothing.
 */
package com.miribex.libbecollage.filter;

import android.widget.RelativeLayout;

public class LibCollageFilterBarView extends RelativeLayout {


    private LibCollageViewSelectorFilter selectorFilter;

    public void release() {
        if (selectorFilter != null) {
            selectorFilter.release();
        }

        selectorFilter = null;
    }

    private LibCollageFilterBarViewListener listener;

    public void setOnFilterBarViewListener(LibCollageFilterBarViewListener listener) {
        this.listener = listener;
    }

    protected LibCollageFilterBarView() {
        super(null);
    }

    public interface LibCollageFilterBarViewListener {
        
    }
}
