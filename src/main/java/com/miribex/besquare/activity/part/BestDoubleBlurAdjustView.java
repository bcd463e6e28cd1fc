package com.miribex.besquare.activity.part;

import android.content.Context;
import android.widget.FrameLayout;

/** Panel slot of the double blur adjustment in the tool container (the tool buttons step its levels). */
public class BestDoubleBlurAdjustView extends FrameLayout {

    /**
     * Empty FrameLayout that gives the double blur adjustment a place in the panel container; it
     * adds no views and no behaviour.
     */
    public BestDoubleBlurAdjustView(Context context) {
        super(context);
    }
}
