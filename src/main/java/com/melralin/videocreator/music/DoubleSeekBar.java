/*
 * Draws a two-thumb range selector on top of a SeekBar and keeps its own low and high values, 0 to
 * 100, with a matching pixel position for each thumb. Touch events still pass to the base SeekBar,
 * which moves its single progress value. onTouchEvent decides which thumb follows that value.
 * After 50 ms, updateCurrentValue reads getProgress(), moves that thumb and reports both values to
 * the listener. onMeasure lays out the track, and onDraw paints the track, the selected span, the
 * same bitmap on both thumbs and a time label above each thumb.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.cyvirix.lib.util.ScreenUtils;

public class DoubleSeekBar extends SeekBar {

    private Context mContext;

    private OnSeekBarChangeListener mBarChangeListener;
    private int mScrollBarWidth;
    private int mScrollBarHeight;

    private Canvas canvas;

    private Bitmap bitmap;

    private int preX;
    private int preY;

    /**
     * Pixel x of the left thumb's centre, including the left padding; currentX2 is the same for
     * the right thumb.
     */
    private int currentX;
    private int currentX2;

    private int currentY;

    /**
     * Selected range in percent of the track. progressLow stays at or below progressHigh because
     * each thumb may only move up to the other one.
     */
    private int progressLow;
    private int progressHigh;

    private int viewWidth = -1;
    private int viewHeight = -1;
    private int padding = 0;

    private int thumbTop;

    private int thumbBottom;

    /**
     * True when the left thumb follows the drag. It is chosen at the first move, or on release for
     * a tap.
     */
    boolean isMoveLeft;

    /**
     * Built on the thread that constructs the view, so delayed updates run on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    private int musicDuration;

    private Paint paint;

    boolean isStartMove = false;

    private int cx = 0;

    boolean isMoving = false;

    /**
     * Set by resetValue and consumed by the next onDraw, which puts both thumbs back at the track
     * ends.
     */
    private boolean isNeedReset = false;

    private boolean isInitParams = false;

    public void resetValue() {
        isNeedReset = true;
    }

    /**
     * Turns a percent of musicDuration, treated as milliseconds, into an mm:ss label. Whole
     * seconds are taken before scaling, so 185000 at p = 50 gives 185 * 50 / 100 = 92 s, which
     * becomes "01:32". Minutes of 10 or more print without a leading zero.
     */
    public String getDurationStr(int p) {
        String strTime = "";
        if (musicDuration == 0) {
            strTime = String.format("00:00");
        } else {
            int duration = (int) (musicDuration / 1000 * p * 1.0f / 100.0f);
            int m = 0;

            if (duration >= 60) {
                m = duration / 60;
            }

            int s = duration - m * 60;
            strTime = String.format("%d:%d", m, s);

            if (m < 10) {
                if (s < 10) {
                    strTime = String.format("0%d:0%d", m, s);
                } else {
                    strTime = String.format("0%d:%d", m, s);
                }
            } else {
                if (s < 10) {
                    strTime = String.format("%d:0%d", m, s);
                } else {
                    strTime = String.format("%d:%d", m, s);
                }
            }
        }
        return strTime;
    }

    public void setMusicDuration(int duration) {
        this.musicDuration = duration;
    }

    public DoubleSeekBar(Context context, AttributeSet set) {
        super(context, set);
        paint = new Paint(
                Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setColor(Color.RED);
        paint.setStrokeWidth(20);
        mContext = context;
    }

    /**
     * Width always takes the spec size, whatever the mode.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        result = specSize;
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = 100;
        } else if (specMode == MeasureSpec.EXACTLY) {
            // 由于是精确模式，所以测量值等于容器的大小
            result = specSize;
        } else {
            // 非精确模式时使用默认高度
            result = 100;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // viewHeight is never assigned, so it stays -1 and this block runs on every measure pass
        // with a positive size. Each pass puts both thumbs back at the ends and the range back to
        // 0..100.
        if ((viewWidth != width || viewHeight != height) && width > 0 && height > 0) {
            padding = getPaddingLeft();
            viewWidth = width;
            // The track leaves the left padding on both sides. mScrollBarWidth is the span that
            // 0..100 percent maps onto.
            mScrollBarWidth = width - getPaddingLeft() * 2;
            mScrollBarHeight = ScreenUtils.dip2px(mContext, 6.0f);

            currentX = getPaddingLeft();
            currentX2 = width - getPaddingLeft();

            // Centres the 6 dp tall track vertically.
            thumbTop = (height - mScrollBarHeight) / 2;

            thumbBottom = thumbTop + mScrollBarHeight;

            progressLow = 0;
            progressHigh = 100;

        }
        setMeasuredDimension(width, height);
    }

    /**
     * 添加监听
     *
     * @param onChangeListener
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
        // Takes the nested listener type, so this overloads SeekBar's own setter instead of
        // replacing it. Only this listener gets the two-value updates.
        mBarChangeListener = onChangeListener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A pending resetValue takes effect only here, so it shows once the view is redrawn.
        if (isNeedReset) {
            isNeedReset = false;
            progressLow = 0;
            progressHigh = 100;
            currentX = getPaddingLeft();
            currentX2 = viewWidth - getPaddingLeft();
        }

        // r is the thumb half-width and the corner size, and h is how far a thumb reaches past the
        // track. The fixed numbers are fallbacks used without a Context.
        int r = 12;
        if (mContext != null) {
            r = ScreenUtils.dip2px(mContext, 4.0f);
        }

        int h = 18;
        if (mContext != null) {
            h = ScreenUtils.dip2px(mContext, 6.0f);
        }
        Paint p = new Paint();
        RectF downRect;
        p.setColor(0xFF7F7F7F);
        p.setAntiAlias(true);

        // Grey full-track background. Its right edge is the track width plus the right padding.
        downRect = new RectF(getPaddingLeft(), thumbTop, mScrollBarWidth + getPaddingRight(), thumbBottom);
        canvas.drawRoundRect(downRect, r / 2, r / 2, p);

        downRect = new RectF(currentX, thumbTop, currentX2, thumbBottom);
        p.setColor(0xFFe7374e);
        canvas.drawRoundRect(downRect, r / 2, r / 2, p);


        if (bitmap != null && !bitmap.isRecycled()) {
            // Each thumb bitmap is stretched into a box 2r wide, centred on the thumb and reaching
            // h past the track on each side.
            Rect rect = new Rect(currentX - r, thumbTop - h, currentX + r, thumbBottom + h);

            canvas.drawBitmap(bitmap, null, rect, p);

            Rect rect2 = new Rect(currentX2 - r, thumbTop - h, currentX2 + r, thumbBottom + h);

            canvas.drawBitmap(bitmap, null, rect2, p);
        }


        p.setColor(Color.WHITE);
        p.setTextSize(r * 2);
        String preS = getDurationStr(progressLow);
        int selWidth = (int) p.measureText(preS);


        // Labels use text size 2r, are centred over their thumbs and sit 2h above the track top.
        canvas.drawText(preS, currentX - selWidth / 2, thumbTop - h * 2, p);

        String preS2 = getDurationStr(progressHigh);
        int selWidth2 = (int) p.measureText(preS2);
        canvas.drawText(preS2, currentX2 - selWidth2 / 2, thumbTop - h * 2, p);


    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Recycling frees the pixels, so the bitmap given to setCutViewBitmap must not be drawn or
     * reused after this call.
     */
    public void dispose() {
        recycleBitmap(bitmap);
    }

    /**
     * Moves the active thumb to cursorProgress and reports it. A move of more than 5 px right of
     * preX adds 5 px to the thumb, more than 5 px left subtracts 5, and smaller moves add nothing.
     * preX follows only the larger moves. With a 1000 px track, 20 px padding, progress 30 and a
     * rightward step, the thumb lands at 5 + 300 + 20 = 325.
     */
    private void updateCurrentValue(int x, int cursorProgress, boolean isStopTracking) {
        int bias = 5;

        if (x > preX && x - preX > bias) {
            preX = x;
        } else if (preX - x > bias) {
            bias = -5;
            preX = x;
        } else {
            bias = 0;
        }

        if (isMoveLeft) {
            // The left thumb may not pass the right one. It may land on it only when the range is
            // already under 10 percent wide.
            if (cursorProgress <= progressHigh
                    && (progressHigh - progressLow < 10 || cursorProgress != progressHigh)) {
                progressLow = cursorProgress;
                currentX = bias + (int) (mScrollBarWidth * (cursorProgress * 1.0f) / 100) + getPaddingLeft();
            }
        } else {
            if (cursorProgress >= progressLow
                    && (progressHigh - progressLow < 10 || cursorProgress != progressLow)) {
                progressHigh = cursorProgress;
                currentX2 = bias + (int) (mScrollBarWidth * (cursorProgress * 1.0f) / 100) + getPaddingLeft();
            }
        }

        // When the values meet, the right thumb is drawn exactly on the left one so the bias
        // cannot leave them apart.
        if (progressHigh == progressLow) {
            currentX2 = currentX;
            preX = x;
        }


        // isStopTracking is true only for the update posted on release or cancel.
        if (mBarChangeListener != null) {
            mBarChangeListener.onProgressChanged(this, progressLow, progressHigh, isStopTracking);
        }
    }


    /**
     * Picks the thumb for x. A point on or left of the left thumb selects it, and a point on or
     * right of the right thumb selects that one. Between them the nearer thumb wins, with ties
     * going to the right.
     */
    private void chooseMovingThumb(int x) {
        if (x <= currentX) {
            isMoveLeft = true;
        } else if (x >= currentX2) {
            isMoveLeft = false;
        } else {
            if (x - currentX < currentX2 - x) {
                isMoveLeft = true;
            } else {
                isMoveLeft = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cx = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = cx;
                isMoveLeft = false;
                isStartMove = false;
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // The thumb is chosen once per gesture, on the first move. When the thumbs are
                // under 8 percent apart, the drag direction decides: rightwards takes the right
                // thumb, otherwise the left one.
                if (!isStartMove) {
                    if (Math.abs(progressHigh - progressLow) < 8) {
                        if (cx - preX > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }
                    } else {
                        chooseMovingThumb(cx);
                    }
                }
                isStartMove = true;
                isMoving = true;
                final int cCx = cx;
                // The update runs 50 ms later and reads getProgress() then, so it sees the
                // progress set by super.onTouchEvent below. cCx keeps this event's x because cx
                // changes with later events.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        updateCurrentValue(cCx, getProgress(), false);
                    }
                }, 50);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final int px = cx;
                isMoving = false;
                preX = cx;
                // A tap without any move has not chosen a thumb yet, so the release point chooses
                // it.
                if (!isStartMove) {
                    chooseMovingThumb(cx);
                }
                // The final update reports isStopTracking true, then clears the gesture flags and
                // redraws.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCurrentValue(px, getProgress(), true);
                        isMoveLeft = false;
                        isStartMove = false;
                        invalidate();
                    }
                }, 50);


                break;
        }
        // The base SeekBar still handles every event so its progress follows the finger. Returning
        // true keeps the rest of the gesture coming here.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 定义一个监听器，实现OnSeekBarChangeListener接口进行监听
     */
    public interface OnSeekBarChangeListener {
        public void onProgressBefore();

        /**
         * p1 is the low value and p2 the high value, both from 0 to 100.
         */
        public void onProgressChanged(DoubleSeekBar seekBar, int p1, int p2, boolean isStopTracking);

        public void onProgressAfter();
    }

    /**
     * Only the reference is kept. The same bitmap is drawn for both thumbs and is recycled by
     * dispose.
     */
    public void setCutViewBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

    }


}
