/*
 * Builds, once in its constructor, every family in FAMILIES paired with every style in STYLES: 16
 * fonts in family order, so index 0 is sans-serif NORMAL and index 5 is serif BOLD.
 */
package org.cyvirix.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instatextview.resource.FontRes;

/** The typefaces the text editor offers: the device's font families in each style. */
public class FontManager {

    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};
    private static final int[] STYLES = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC};

    private final List<FontRes> fonts = new ArrayList<>();

    public FontManager(Context context) {
        for (String family : FAMILIES) {
            for (int style : STYLES) {
                fonts.add(new FontRes(family, style));
            }
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public FontRes getRes(int index) {
        // An index outside 0 to 15 throws from List.get.
        return fonts.get(index);
    }
}
