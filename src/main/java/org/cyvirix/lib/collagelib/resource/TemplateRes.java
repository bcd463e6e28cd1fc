/*
 * Holds the cell rectangles as fractions of a unit square and draws them on demand into a
 * 120-pixel icon: light grey cells on dark grey.
 */
package org.cyvirix.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.resource.WBRes;

/** A collage template: one cell per photo, as rectangles of the unit square. */
public class TemplateRes extends WBRes {

    private static final int ICON_SIZE = 120;
    private final RectF[] cells;

    public TemplateRes(String name, RectF[] cells) {
        setName(name);
        // The array is kept as given, and getCells returns that same array, so later changes to it
        // show up in new icons.
        this.cells = cells;
    }

    public RectF[] getCells() {
        return cells;
    }

    /** A new drawing of the cells, so the adapters can recycle it. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        for (RectF c : cells) {
            // Scales each cell to pixels and insets it by 3 on every side: cell (0, 0, 0.5, 1)
            // becomes (3, 3, 57, 117), which leaves a 6-pixel gap between neighbours.
            canvas.drawRect(c.left * ICON_SIZE + 3, c.top * ICON_SIZE + 3, c.right * ICON_SIZE - 3,
                    c.bottom * ICON_SIZE - 3, paint);
        }
        return bitmap;
    }

    public Bitmap getTemplateBitmap() {
        // Draws a new bitmap on every call, just as getIconBitmap does.
        return getIconBitmap();
    }
}
