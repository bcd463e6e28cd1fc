/*
 * Names a typeface by family and style and makes it on request with Typeface.create; the name
 * joins the two, for example "serif-1" for serif BOLD.
 */
package org.cyvirix.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import org.cyvirix.lib.resource.WBRes;

/** A typeface of a font family and style. */
public class FontRes extends WBRes {

    private final String family;
    private final int style;

    public FontRes(String family, int style) {
        this.family = family;
        this.style = style;
        setName(family + "-" + style);
    }

    public Typeface getTypeface(Context context) {
        return Typeface.create(family, style);
    }
}
