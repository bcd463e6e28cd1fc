/*
 * Tag bar that starts invisible and appears either when the keyboard opens or through show, which
 * slides it up into place. It holds a row of colour swatches built from two parallel arrays, plus
 * a new-tag button and a done button, all of which forward to one listener. The caller's EditText
 * and InputMethodManager are kept only to hide the keyboard.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libbesquare.R;

import org.cyvirix.lib.util.ScreenUtils;

/** The tag bar: a new tag, the tag colour pairs (text on background) and done. */
public class BestTagBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onNewTag();

        void onColorChanged(int textColor, int textBackgroundColor);

        void onFinish();
    }

    /**
     * Parallel to BG_COLORS: entry i is the letter colour shown on background i, so both arrays
     * must keep the same length.
     */
    private static final int[] TEXT_COLORS = {Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
    private static final int[] BG_COLORS = {0x88000000, Color.WHITE, 0xFFE53935, 0xFF1E88E5, 0xFFFDD835, 0xFF43A047};

    private OnTagNewListener listener;
    private final EditText tagEdit;
    private final InputMethodManager imm;
    private final LinearLayout swatches;

    public BestTagBarView(Context context, EditText tagEdit, InputMethodManager imm) {
        super(context);
        this.tagEdit = tagEdit;
        this.imm = imm;
        // Hidden until the keyboard opens or show is called.
        setVisibility(INVISIBLE);
        LayoutInflater.from(context).inflate(R.layout.besquare_view_tag_bar, this, true);
        swatches = findViewById(R.id.tag_colors);
        // Swatches are 40 dp squares, each spaced by a quarter of that, which is 10 dp.
        int size = ScreenUtils.dip2px(context, 40f);
        for (int i = 0; i < BG_COLORS.length; i++) {
            final int index = i;
            TextView swatch = new TextView(context);
            // Each swatch previews its pair as a letter in the text colour on the background
            // colour.
            swatch.setText("A");
            swatch.setGravity(android.view.Gravity.CENTER);
            swatch.setTextColor(TEXT_COLORS[i]);
            swatch.setBackgroundColor(BG_COLORS[i]);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped swatch is marked before the listener receives the new colours.
                    setTextBgPicSelect(index);
                    if (listener != null) {
                        listener.onColorChanged(TEXT_COLORS[index], BG_COLORS[index]);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 4;
            swatches.addView(swatch, params);
        }
        // The first pair starts as the chosen one.
        setTextBgPicSelect(0);
        findViewById(R.id.tag_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewTag();
                }
            }
        });
        findViewById(R.id.tag_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void setOnTagNewListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    /** Marks the chosen colour pair: the others are dimmed. */
    public void setTextBgPicSelect(int index) {
        for (int i = 0; i < swatches.getChildCount(); i++) {
            // Dimming relies on the swatches being added in array order, so child i is pair i.
            swatches.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
    }

    /** The pair with this background colour; the first when none has it. */
    public int getBgIndexForColor(int backgroundColor) {
        for (int i = 0; i < BG_COLORS.length; i++) {
            // Colours must match exactly, alpha included; any other colour falls back to pair 0.
            if (BG_COLORS[i] == backgroundColor) {
                return i;
            }
        }
        return 0;
    }

    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0);
    }

    /** The layer shrank (h less than oldh): the keyboard opened, so the bar is shown above it. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // Only a shrink shows the bar; when the layer grows back as the keyboard closes, the bar's
        // visibility is left as it is.
        if (h < oldh) {
            setVisibility(VISIBLE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Starts 100 dp below its place and moves up to it over 300 ms.
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, ScreenUtils.dip2px(getContext(), 100f), 0);
        slideIn.setDuration(300);
        startAnimation(slideIn);
    }
}
