/*
 * Pairs a sticker picture with one matrix that places it on a canvas, plus a shown flag. Bounds,
 * corner positions and hit tests all map between the picture's own pixels and the canvas through
 * that matrix, so changing the matrix moves all three together.
 */
package org.cyvirix.lib.sticker.item;

import android.graphics.Matrix;
import android.graphics.RectF;

import org.cyvirix.lib.sticker.core.Sticker;

/** A sticker on a canvas: its picture, where it stands (a matrix) and whether it is shown. */
public class StickerItem extends Sticker {

    /** Where the picture stands on the canvas. */
    public final Matrix matrix = new Matrix();
    private boolean visible = true;

    /** The canvas width the caller passes is not needed: positions live in the matrix. */
    public StickerItem(int canvasWidth) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The picture's rectangle on the canvas after moving, scaling and turning. */
    public RectF getBounds() {
        // When the picture is turned, the mapped result is the axis-aligned box around the turned
        // corners, so it can be larger than the picture.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** Where the picture's corner (fx, fy as fractions of its size) is on the canvas. */
    public float[] mapCorner(float fx, float fy) {
        // Example: on a 100x50 picture, fx 1 and fy 0 start at (100, 0), the top-right corner,
        // before the matrix moves the point.
        float[] p = { fx * getWidth(), fy * getHeight() };
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        // The hit test runs backwards from canvas to picture; a matrix with zero scale has no
        // inverse, and then nothing is hit.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = { x, y };
        inverse.mapPoints(p);
        // Points on the edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
