package com.miribex.libbecollage.resource.background;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

/** Plain colour backgrounds; each icon is a swatch of its colour. */
public class ColorBgProvider implements ResourceProvider {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF009688, Color.BLUE, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};

    private final WBColorRes[] items = new WBColorRes[COLORS.length];

    public ColorBgProvider() {
        for (int i = 0; i < COLORS.length; i++) {
            items[i] = new WBColorRes() {
                @Override
                public Bitmap getIconBitmap() {
                    Bitmap swatch = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                    swatch.eraseColor(getColor());
                    return swatch;
                }
            };
            items[i].setName("color" + i);
            items[i].setColor(COLORS[i]);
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
