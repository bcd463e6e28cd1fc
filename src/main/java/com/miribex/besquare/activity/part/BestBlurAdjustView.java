/*
 * Empty FrameLayout that gives the blur adjustment a place in the panel container; it adds no
 * views and no behaviour.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.widget.FrameLayout;

/** Panel slot of the blur adjustment in the tool container (the tool buttons step its levels). */
public class BestBlurAdjustView extends FrameLayout {

    public BestBlurAdjustView(Context context) {
        super(context);
    }
}
