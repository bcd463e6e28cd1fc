/*
 * Keeps a colour array and an orientation, and builds a new GradientDrawable from them on each
 * request.
 */
package com.miribex.libbecollage.resource.background;

import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.WBRes;

/** A two-colour (or more) gradient background. */
public class GradientBackgroundRes extends WBRes {

    private int[] colors;
    /**
     * TOP_BOTTOM unless setOrientation is called.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int degree;

    public void setColors(int[] colors) { this.colors = colors; }
    public void setOrientation(GradientDrawable.Orientation orientation) { this.orientation = orientation; }
    public void setDegree(int degree) { this.degree = degree; }

    /** A new drawable of the colours along the orientation. */
    public GradientDrawable getGradientDrawable() {
        // The clone gives each drawable its own copy, so later writes to the array passed to
        // setColors do not reach drawables already made.
        return new GradientDrawable(orientation, colors.clone());
    }
}
