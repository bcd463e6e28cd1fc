/*
 * Holds a text and how it looks, and renders it as a bitmap sized to its widest line and its
 * number of lines, with a margin on every side. The size is fixed at 32 dp when the object is
 * made. Colour, typeface and spacing can change between renders, and each createTextBitmap builds
 * a new paint from the current settings.
 */
package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text and how it looks (typeface, colour, size, letter and line spacing); draws itself onto a
 * picture just big enough for it.
 */
public class TextDrawer {

    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.WHITE;
    private final float textSize;
    private float letterspace;
    private float linespace;

    public TextDrawer(Context context, String text) {
        this.text = text;
        // 32 dp in pixels: density 2 gives 64 px.
        textSize = 32 * context.getResources().getDisplayMetrics().density;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        // Null falls back to the default typeface, so the paint always has one.
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Extra pixels between letters. */
    public void setLetterspace(float letterspace) {
        this.letterspace = letterspace;
    }

    /** Extra pixels between lines. */
    public void setLinespace(float linespace) {
        this.linespace = linespace;
    }

    private Paint makePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Paint takes letter spacing in ems, so the pixels are divided by the text size: 8 px at a
        // 64 px size is 0.125 em.
        paint.setLetterSpacing(letterspace / textSize);
        // A soft shadow with no offset, its radius a sixteenth of the text size, in partly opaque
        // black.
        paint.setShadowLayer(textSize / 16f, 0, 0, Color.argb(160, 0, 0, 0));
        return paint;
    }

    /** The text on a transparent picture with a small margin; null for an empty text. */
    public Bitmap createTextBitmap() {
        if (text == null || text.length() == 0) {
            return null;
        }
        Paint paint = makePaint();
        // A limit of -1 keeps trailing empty lines, so "a\n" makes two lines and a picture one
        // line taller.
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Starting at 1 gives a text made only of line breaks a nonzero width.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // A quarter of the text size, which is wider than the shadow radius of a sixteenth.
        int margin = (int) (textSize / 4);
        int w = (int) Math.ceil(width) + 2 * margin;
        // Example: 3 lines of height 75 with 10 px line spacing and 16 px margins give 225 + 20 +
        // 32 = 277.
        int h = (int) Math.ceil(lines.length * lineHeight + (lines.length - 1) * linespace) + 2 * margin;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Ascent is negative, so the first baseline sits one ascent below the top margin.
        float y = margin - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, margin, y, paint);
            y += lineHeight + linespace;
        }
        return bitmap;
    }
}
