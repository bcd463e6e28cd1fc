/*
 * Extends the frame resource with a storage type, four paddings and an effect level, all filled in
 * through plain setters after it is built with a Context.
 */
package com.miribex.besquare.lib.border;

import android.content.Context;

import com.miribex.libbecollage.frame.res.border.FrameResource;

/**
 * A border: the eight nine-piece images of FrameResource (none for the effect entries), padding,
 * and for an effect the level chosen in the bar (0-9).
 */
public class BorderResource extends FrameResource {

    private BestEResType resType;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Read by BestSizeView as the strength of the edge effects; it is 0 until setLevel is called,
     * and nothing here holds it to 0-9.
     */
    private int level;

    public BorderResource(Context context) {
        super(context);
    }

    public void setResType(BestEResType resType) { this.resType = resType; }
    public void setPaddingLeft(int padding) { this.paddingLeft = padding; }
    public void setPaddingTop(int padding) { this.paddingTop = padding; }
    public void setPaddingRight(int padding) { this.paddingRight = padding; }
    public void setPaddingBottom(int padding) { this.paddingBottom = padding; }
    public void setLevel(int level) { this.level = level; }
    public int getLevel() { return level; }
}
