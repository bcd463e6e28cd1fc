/*
 * Builds the collage templates for a given photo count, each a list of cell rectangles in unit
 * coordinates (0 to 1 on both axes). The constructor takes the row of LAYOUTS for the count and
 * turns each layout string into rectangles through cells. The four-argument constructor also puts
 * a "1_fit" template first when a single photo is not square. Callers then read templates by
 * position, and getRes gives null past the end.
 */
package com.miribex.libbecollage.data.provider;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

/**
 * The templates for a number of photos (1 to 9). A layout "r2,1" has rows of 2 and 1 cells, "c2,1"
 * the same in columns; rows, columns and the cells in each share the space evenly.
 */
public class TemplateProvider implements ResourceProvider {

    /**
     * Row i holds the layouts for i + 1 photos, and the numbers in each entry add up to that count
     * ("r1,2" gives 1 + 2 = 3 cells). This keeps a template's cell count equal to its photo count.
     */
    static final String[][] LAYOUTS = {
            {"r1"},
            {"r2", "c2"},
            {"r1,2", "c1,2", "r2,1", "c2,1", "r3", "c3"},
            {"r2,2", "r1,3", "c1,3", "r3,1", "c3,1", "r4", "c4"},
            {"r2,3", "r3,2", "c2,3", "c3,2", "r1,4", "c1,4"},
            {"r3,3", "r2,2,2", "c3,3", "c2,2,2", "r1,2,3"},
            {"r3,4", "r4,3", "r2,3,2", "c3,4", "c2,3,2"},
            {"r4,4", "r3,2,3", "c4,4", "r2,2,2,2", "c3,2,3"},
            {"r3,3,3", "c3,3,3", "r2,3,4", "r4,3,2"}};

    private final List<TemplateRes> templates = new ArrayList<>();

    public TemplateProvider(Context context, int imageCount) {
        // A count outside 1 to LAYOUTS.length (9) leaves the list empty, so getCount returns 0.
        if (imageCount >= 1 && imageCount <= LAYOUTS.length) {
            for (String layout : LAYOUTS[imageCount - 1]) {
                // The name joins the count and the layout, for example "3_r1,2".
                templates.add(new TemplateRes(imageCount + "_" + layout, cells(layout)));
            }
        }
    }

    /** For one photo, first a cell of the photo's own shape centred in the square. */
    public TemplateProvider(Context context, int imageCount, int imgWidth, int imgHeight) {
        this(context, imageCount);
        // A square photo, or any count other than one, gets no extra template.
        if (imageCount == 1 && imgWidth != imgHeight) {
            // For a 4000x3000 photo, ratio = 0.75 and inset = 0.125. The cell is (0, 0.125, 1,
            // 0.875): a full-width band centred vertically with the photo's own shape. A portrait
            // photo gets the inset on x instead.
            float ratio = (float) Math.min(imgWidth, imgHeight) / Math.max(imgWidth, imgHeight);
            float inset = (1 - ratio) / 2;
            RectF cell = imgWidth > imgHeight ? new RectF(0, inset, 1, 1 - inset) : new RectF(inset, 0, 1 - inset, 1);
            // Index 0 puts the fit template ahead of the plain "1_r1" one.
            templates.add(0, new TemplateRes("1_fit", new RectF[]{cell}));
        }
    }

    /**
     * For "r2,1", group 0 (n = 2) gives (0,0,0.5,0.5) and (0.5,0,1,0.5), and group 1 gives
     * (0,0.5,1,1). Rows stack top to bottom with cells left to right; columns are the same turned
     * across.
     */
    static RectF[] cells(String layout) {
        // Any first character other than 'r' is read as columns. A non-numeric or empty group
        // makes parseInt throw NumberFormatException.
        String[] groups = layout.substring(1).split(",");
        boolean rows = layout.charAt(0) == 'r';
        List<RectF> cells = new ArrayList<>();
        for (int g = 0; g < groups.length; g++) {
            int n = Integer.parseInt(groups[g]);
            // a0..a1 is the band the group takes along the split axis; b0..b1 below is the cell's
            // share of that band.
            float a0 = (float) g / groups.length;
            float a1 = (float) (g + 1) / groups.length;
            for (int i = 0; i < n; i++) {
                float b0 = (float) i / n;
                float b1 = (float) (i + 1) / n;
                cells.add(rows ? new RectF(b0, a0, b1, a1) : new RectF(a0, b0, a1, b1));
            }
        }
        return cells.toArray(new RectF[0]);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public TemplateRes getRes(int position) {
        // Past the end this returns null rather than throwing.
        return position < templates.size() ? templates.get(position) : null;
    }

    public TemplateRes getTemplateRes(int position) {
        return getRes(position);
    }
}
