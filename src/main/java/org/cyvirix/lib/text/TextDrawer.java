package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/** A text with its typeface, colour and spacing, drawn into a bitmap of its own size. */
public class TextDrawer {

    private final Context context;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.WHITE;
    private int letterspace;
    private int linespace;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setLetterspace(int letterspace) { this.letterspace = letterspace; }
    public void setLinespace(int linespace) { this.linespace = linespace; }

    /** The text in lines, 32sp high; null when there is no text. */
    public Bitmap createTextBitmap() {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setLetterSpacing(letterspace / 100f);
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + linespace / 10f;
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }
}
