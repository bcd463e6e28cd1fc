/*
 * Holds a fixed palette of opaque colours and finds a colour's position in it by exact ARGB
 * comparison. Through inheritance a ColorRes is also a WBColorRes.
 */
package org.cyvirix.lib.resource;

/** A colour resource; the class also holds the palette the colour galleries offer. */
public class ColorRes extends WBColorRes {

    /** Opaque ARGB colours, in gallery order. */
    public static final int[] COLORS = {
            0xFFFFFFFF, 0xFFE0E0E0, 0xFF9E9E9E, 0xFF616161, 0xFF212121, 0xFF000000,
            0xFFFFCDD2, 0xFFEF5350, 0xFFC62828, 0xFFF8BBD0, 0xFFEC407A, 0xFFAD1457,
            0xFFE1BEE7, 0xFFAB47BC, 0xFF6A1B9A, 0xFFBBDEFB, 0xFF42A5F5, 0xFF1565C0,
            0xFFB2EBF2, 0xFF26C6DA, 0xFF00838F, 0xFFC8E6C9, 0xFF66BB6A, 0xFF2E7D32,
            0xFFFFF9C4, 0xFFFFEE58, 0xFFF9A825, 0xFFFFE0B2, 0xFFFFA726, 0xFFEF6C00,
            0xFFD7CCC8, 0xFF8D6E63, 0xFF4E342E };

    /** Where color stands in the palette, or -1. */
    public static int getColorIndex(int color) {
        // A linear scan that returns the first match. Alpha counts, so a colour equal in RGB but
        // not fully opaque gives -1.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
