/*
 * Checks TemplateProvider's layouts, given as fractions of a unit square. For each photo count
 * from 1 to 9, every template has one cell per photo, and the cells stay inside the square, do not
 * overlap and together cover it. When a photo size is given, the first single-photo template takes
 * the photo's shape.
 */
package com.miribex.libbecollage.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateProviderTest {

    @Test
    public void everyTemplateTilesTheSquareWithOneCellPerPhoto() {
        for (int count = 1; count <= 9; count++) {
            TemplateProvider provider = new TemplateProvider(RuntimeEnvironment.getApplication(), count);
            assertTrue(provider.getCount() > 0);
            for (int t = 0; t < provider.getCount(); t++) {
                RectF[] cells = provider.getRes(t).getCells();
                assertEquals(count, cells.length);
                float area = 0;
                for (int i = 0; i < cells.length; i++) {
                    assertTrue(new RectF(0, 0, 1, 1).contains(cells[i]));
                    area += cells[i].width() * cells[i].height();
                    for (int j = 0; j < i; j++) {
                        RectF overlap = new RectF();
                        // Overlaps thinner than 1e-4 in either direction are allowed, so cells may
                        // share an edge.
                        assertFalse(count + "/" + t, overlap.setIntersect(cells[i], cells[j])
                                && overlap.width() > 1e-4 && overlap.height() > 1e-4);
                    }
                }
                // Cells that do not overlap and whose areas add up to 1 inside the square cover it
                // without gaps.
                assertEquals(1f, area, 1e-4);
            }
        }
        // Ten photos give no templates, and getRes then returns null instead of throwing.
        assertEquals(0, new TemplateProvider(RuntimeEnvironment.getApplication(), 10).getCount());
        assertNull(new TemplateProvider(RuntimeEnvironment.getApplication(), 10).getRes(0));
    }

    @Test
    public void aSinglePhotoFirstGetsACellOfItsOwnShape() {
        TemplateRes wide = new TemplateProvider(RuntimeEnvironment.getApplication(), 1, 400, 200).getRes(0);
        // A 400 by 200 photo is half as tall as it is wide, so its cell spans the full width and
        // is centred vertically from 0.25 to 0.75.
        assertEquals(new RectF(0, 0.25f, 1, 0.75f), wide.getCells()[0]);
        TemplateRes tall = new TemplateProvider(RuntimeEnvironment.getApplication(), 1, 300, 400).getRes(0);
        // A 300 by 400 photo is 0.75 as wide as it is tall, so its cell is centred horizontally
        // from 0.125 to 0.875.
        assertEquals(new RectF(0.125f, 0, 0.875f, 1), tall.getCells()[0]);
        // A square photo gives a single template.
        assertEquals(1, new TemplateProvider(RuntimeEnvironment.getApplication(), 1, 300, 300).getCount());
    }
}
