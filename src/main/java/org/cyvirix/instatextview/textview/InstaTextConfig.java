/*
 * Fills InstaTextView's shared static typeface list from FontManager, in FontManager's order, so
 * new texts start in its first entry, sans-serif NORMAL.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instatextview.resource.manager.FontManager;

/** Sets up the text editor's typefaces (FontManager's) once. */
public class InstaTextConfig {

    public static void init(Context context) {
        List list = InstaTextView.getTfList();
        // An already filled list is kept, so calling init again from any screen does nothing.
        if (list != null && !list.isEmpty()) {
            return;
        }
        List<Typeface> typefaces = new ArrayList<Typeface>();
        FontManager fonts = new FontManager(context);
        for (int i = 0; i < fonts.getCount(); i++) {
            typefaces.add(fonts.getRes(i).getTypeface(context));
        }
        InstaTextView.setTfList(typefaces);
    }
}
