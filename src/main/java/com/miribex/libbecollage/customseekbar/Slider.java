/*
 * Draws a track, a thumb and, while dragging with the indicator on, the value above the thumb.
 * Touch positions are mapped to whole values and pushed through setValue, which clamps them and
 * notifies the listener. The thumb size and the vertical layout are derived from the view's
 * height.
 */
package com.miribex.libbecollage.customseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A horizontal slider of whole values from min to max; while dragged it can show its value. */
public class Slider extends View {

    public interface SliderListener {
        void onValueChanged(int value);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    /** In scale mode the value is a ratio position, reported through getScaleText. */
    public boolean scaleMode = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private boolean showNumberIndicator;
    private boolean dragging;
    private SliderListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowNumberIndicator(boolean show) { showNumberIndicator = show; }
    /**
     * Changing the range neither clamps nor redraws the current value; set it before calling
     * setValue.
     */
    public void setMax(int max) { this.max = max; }
    public void setMin(int min) { this.min = min; }
    public void setOnValueChangedListener(SliderListener listener) { this.listener = listener; }

    /** Moves the thumb and reports the value like a drag does. */
    public void setValue(int value) {
        // E.g. with range 0-100, 150 becomes 100 and -5 becomes 0; the listener fires even when
        // the value is unchanged and for programmatic calls too.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onValueChanged(this.value);
        }
    }

    public int getScaleText() {
        return value;
    }

    private float thumbRadius() {
        // A quarter of the height; the track is inset by this much at both ends.
        return getHeight() / 4f;
    }

    private float xOf(int v) {
        float r = thumbRadius();
        // Maps a value to x between the two insets. E.g. width 400, height 40, range 0-100: r is
        // 10 and value 50 gives 10 + 380 * 0.5 = 200; max(1, ...) avoids dividing by zero when min
        // equals max.
        return r + (getWidth() - 2 * r) * (v - min) / Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at three quarters of the height, leaving room above it for the number.
        float y = getHeight() * 0.75f;
        paint.setStrokeWidth(getHeight() / 16f);
        paint.setColor(isEnabled() ? Color.LTGRAY : Color.DKGRAY);
        canvas.drawLine(thumbRadius(), y, getWidth() - thumbRadius(), y, paint);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        // The thumb circle's radius is half of thumbRadius.
        canvas.drawCircle(xOf(value), y, thumbRadius() / 2, paint);
        if (showNumberIndicator && dragging) {
            canvas.drawText(String.valueOf(value), xOf(value), y - thumbRadius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        // The inverse of xOf, rounded to the nearest whole value; touches beyond the track give
        // values outside the range, which setValue clamps. E.g. width 400, r 10, x 105: 95 / 380 *
        // 100 = 25.
        int v = min + Math.round((event.getX() - r) / Math.max(1f, getWidth() - 2 * r) * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (listener != null) {
                    // Fires before the first value, so listeners see the start of tracking first.
                    listener.onStartTrackingTouch();
                }
                setValue(v);
                break;
            case MotionEvent.ACTION_MOVE:
                setValue(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging and redrawing hides the number indicator.
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                break;
            default:
                break;
        }
        // Consumes every event while enabled; a disabled slider returns false and lets touches
        // pass.
        return true;
    }
}
