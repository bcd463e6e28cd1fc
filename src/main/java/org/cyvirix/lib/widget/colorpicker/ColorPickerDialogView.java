package org.cyvirix.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.cyvirix.lib.widget.color.OnColorChangedListener;

/** Colour chooser for a dialog: alpha, red, green and blue sliders, a hex field and a preview. */
public class ColorPickerDialogView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar[] bars = new SeekBar[4];
    private final EditText hexText;
    private final android.view.View preview;
    private OnColorChangedListener listener;

    public ColorPickerDialogView(Context context, int color) {
        super(context);
        setOrientation(VERTICAL);
        preview = new android.view.View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 96));
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setOnSeekBarChangeListener(this);
            addView(bars[i]);
        }
        hexText = new EditText(context);
        hexText.setEnabled(false);
        addView(hexText);
        setColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        bars[0].setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            bars[0].setProgress(255);
        }
    }

    public void setHexValueEnabled(boolean enabled) {
        hexText.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        bars[0].setProgress(Color.alpha(color));
        bars[1].setProgress(Color.red(color));
        bars[2].setProgress(Color.green(color));
        bars[3].setProgress(Color.blue(color));
        update();
    }

    private int getColor() {
        return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    /** Reports the chosen colour. */
    public void confirmColor() {
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private void update() {
        preview.setBackgroundColor(getColor());
        hexText.setText(String.format("#%08X", getColor()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        update();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
