package com.miribex.besquare.activity.part;

import android.content.Context;
import android.widget.FrameLayout;

/** Panel slot of the mosaic adjustment in the tool container (the tool buttons step its levels). */
public class BestMosaicAdjustView extends FrameLayout {

    /**
     * Empty FrameLayout that gives the mosaic adjustment a place in the panel container; it adds
     * no views and no behaviour.
     */
    public BestMosaicAdjustView(Context context) {
        super(context);
    }
}
