package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** Sets up the text editor's typefaces once. */
public class InstaTextConfig {

    public static void init(Context context) {
        List list = InstaTextView.getTfList();
        if (list != null && !list.isEmpty()) {
            return;
        }
        List<Typeface> typefaces = new ArrayList<Typeface>();
        String[] families = { "sans-serif", "serif", "monospace", "sans-serif-condensed" };
        int[] styles = { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };
        for (String family : families) {
            for (int style : styles) {
                typefaces.add(Typeface.create(family, style));
            }
        }
        InstaTextView.setTfList(typefaces);
    }
}
