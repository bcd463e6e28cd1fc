/*
 * Builds one WBColorRes for each colour in ColorRes.COLORS, in palette order, named by index. Each
 * item's icon is drawn on demand as a plain swatch of its colour.
 */
package com.miribex.libbecollage.resource.background;

import android.graphics.Bitmap;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

/** Plain colour backgrounds, the palette's colours; each icon is a swatch of its colour. */
public class ColorBgProvider implements ResourceProvider {

    private final WBColorRes[] items = new WBColorRes[ColorRes.COLORS.length];

    public ColorBgProvider() {
        for (int i = 0; i < ColorRes.COLORS.length; i++) {
            // The anonymous subclass replaces the icon with a fresh 40x40 ARGB_8888 bitmap filled
            // with getColor(), made anew on every call.
            items[i] = new WBColorRes() {
                @Override
                public Bitmap getIconBitmap() {
                    Bitmap swatch = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                    swatch.eraseColor(getColor());
                    return swatch;
                }
            };
            // Names are "color0", "color1" and so on, following the palette index.
            items[i].setName("color" + i);
            items[i].setColor(ColorRes.COLORS[i]);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public WBRes getRes(int position) {
        return items[position];
    }
}
