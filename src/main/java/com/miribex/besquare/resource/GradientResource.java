package com.miribex.besquare.resource;

import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.WBRes;

/** A two-colour (or more) linear gradient background. */
public class GradientResource extends WBRes {

    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
    private int angle;

    public void setColors(int[] colors) { this.colors = colors; }
    public void setOrientation(GradientDrawable.Orientation orientation) { this.orientation = orientation; }
    public void setAngle(int angle) { this.angle = angle; }

    /** A new drawable on every call. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }
}
