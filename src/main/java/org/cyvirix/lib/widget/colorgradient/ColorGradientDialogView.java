package org.cyvirix.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Gradient chooser for a dialog: a hue slider for each end colour and a preview. */
public class ColorGradientDialogView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final int[] initialColors;
    private final int[] colors;
    private final SeekBar[] bars;
    private final android.view.View preview;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        setOrientation(VERTICAL);
        this.initialColors = colors.clone();
        this.colors = colors.clone();
        preview = new android.view.View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 96));
        bars = new SeekBar[colors.length];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(360);
            addView(bars[i]);
        }
        reset();
    }

    public Drawable getGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors.clone());
    }

    /** Back to the colours it was made with. */
    public void reset() {
        for (int i = 0; i < bars.length; i++) {
            colors[i] = initialColors[i];
            float[] hsv = new float[3];
            Color.colorToHSV(colors[i], hsv);
            bars[i].setOnSeekBarChangeListener(null);
            bars[i].setProgress((int) hsv[0]);
            bars[i].setOnSeekBarChangeListener(this);
        }
        preview.setBackground(getGradientDrawable());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] == seekBar) {
                float[] hsv = new float[3];
                Color.colorToHSV(colors[i], hsv);
                hsv[0] = progress;
                colors[i] = Color.HSVToColor(hsv);
            }
        }
        preview.setBackground(getGradientDrawable());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
