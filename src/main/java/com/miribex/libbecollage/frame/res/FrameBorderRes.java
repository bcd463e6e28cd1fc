/*
 * Holds a frame's settings as plain fields: asset paths for eight edge and corner pieces, a border
 * kind, and background settings. The setters store values as given and the getters return them,
 * with no checks. TemplateView uses getBorderType and getLeftTopImage to decide whether a frame is
 * shown at all.
 */
package com.miribex.libbecollage.frame.res;

import android.graphics.drawable.GradientDrawable;

import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A collage frame: either eight edge and corner pieces (asset paths) or, for BorderType.IMAGE, one
 * whole image; the background settings go with the FRAME kind.
 */
public class FrameBorderRes extends WBImageRes {

    /**
     * IMAGE is the only kind. A null borderType is what the piece-based frames have; for those
     * TemplateView needs a left-top piece, or it shows no frame.
     */
    public enum BorderType { IMAGE }

    public enum BackgroundType { NORMAL, GRADIENT }

    /**
     * Each field is an asset path, or null when that piece is not set.
     */
    private String leftImage, rightImage, topImage, bottomImage;
    private String leftTopImage, leftBottomImage, rightTopImage, rightBottomImage;
    private BorderType borderType;
    /**
     * NORMAL unless setBackgroundType changes it.
     */
    private BackgroundType backgroundType = BackgroundType.NORMAL;
    private int backgroundColor;
    /**
     * setGradientColors stores the caller's list itself, so later changes to that list are seen
     * here.
     */
    private List<Integer> gradientColors;
    private GradientDrawable.Orientation gradientOrientation;

    public void setLeftImage(String path) { leftImage = path; }
    public String getLeftImage() { return leftImage; }
    public void setRightImage(String path) { rightImage = path; }
    public String getRightImage() { return rightImage; }
    public void setTopImage(String path) { topImage = path; }
    public String getTopImage() { return topImage; }
    public void setBottomImage(String path) { bottomImage = path; }
    public String getBottomImage() { return bottomImage; }
    public void setLeftTopImage(String path) { leftTopImage = path; }
    public String getLeftTopImage() { return leftTopImage; }
    public void setLeftBottomImage(String path) { leftBottomImage = path; }
    public String getLeftBottomImage() { return leftBottomImage; }
    public void setRightTopImage(String path) { rightTopImage = path; }
    public String getRightTopImage() { return rightTopImage; }
    public void setRightBottomImage(String path) { rightBottomImage = path; }
    public String getRightBottomImage() { return rightBottomImage; }
    public void setBorderType(BorderType type) { borderType = type; }
    public BorderType getBorderType() { return borderType; }
    public void setBackgroundType(BackgroundType type) { backgroundType = type; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setGradientColors(List<Integer> colors) { gradientColors = colors; }
    public void setGradientOrientation(GradientDrawable.Orientation o) { gradientOrientation = o; }

}
