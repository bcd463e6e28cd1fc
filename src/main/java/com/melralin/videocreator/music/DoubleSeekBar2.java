/*
 * Draws a range selector with two thumbs over a SeekBar and turns the base SeekBar's single
 * progress into low and high values, 0 to 100. An inner SeekBar listener, installed by the
 * constructor, handles each progress change. It moves the left thumb, the right thumb, or the
 * whole range when progress falls well inside the selection. It then recomputes both thumb pixel
 * positions and forwards the values through onSeek. onMeasure sizes a 25 dp track, and onDraw
 * paints the track, the selected span, a grip, two thumb bitmaps and optional time labels while
 * dragging.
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
import android.util.Log;
import android.widget.SeekBar;

import org.cyvirix.lib.util.ScreenUtils;

/**
 *自定义起始滑块和结尾滑块一起的seekBar
 */
public class DoubleSeekBar2 extends SeekBar {

    private Context mContext;

    private OnSeekBarChangeListener mBarChangeListener;
    private int mScrollBarWidth;
    private int mScrollBarHeight;


    private int preX;


    private int currentX;
    private int currentX2;

    /**
     * Selected range in percent. These values survive measure passes, so values set before layout
     * decide where the thumbs first appear.
     */
    private int progressLow = 0;
    private int progressHigh = 100;

    private int viewWidth = -1;
    private int viewHeight = -1;
    private int padding = 0;

    private int thumbTop;

    private int thumbBottom;

    boolean isMoveLeft;

    private Handler mHandler = new Handler();

    private int videoDuration = 0;

    private Paint paint;

    boolean isStartMove = false;

    private int cx = 0;

    boolean isMoving = false;

    /**
     * Set by resetValue and setInitValue. The next onDraw turns the stored values into thumb
     * positions.
     */
    private boolean isNeedReset = false;

    private boolean isInitParams = false;

    /**
     * Stored and returned unchanged; its meaning is up to the caller.
     */
    private int indexId = -1;
    private Bitmap bitmap;

    public void setShowText(boolean show){
        this.isShowText = show;
    }

    private boolean isShowText=false;
    private Bitmap bitmap2;

    public void resetValue() {

        progressLow = 0;
        progressHigh = 100;
        isNeedReset = true;

    }

    /**
     * Values are stored as given, and the thumbs move on the next draw.
     */
    public void setInitValue(int pl,int ph){
        progressLow = pl;
        progressHigh = ph;
        isNeedReset = true;
    }
    /**
     * Formats a percent of videoDuration, in milliseconds, as mm:ss. For example, 600000 at p = 25
     * gives 600 * 25 / 100 = 150 s, which becomes "02:30".
     */
    public String getDurationStr(int p) {
        String strTime = "";
        if(videoDuration == 0) {
            strTime = String.format("00:00");
        } else {
            int duration = (int)(videoDuration / 1000 * p * 1.0f / 100.0f);
            int m = 0;

            if(duration >= 60) {
                m = duration / 60;
            }

            int s = duration - m * 60;
            strTime = String.format("%d:%d", m, s);

            if(m < 10) {
                if(s < 10) {
                    strTime = String.format("0%d:0%d", m, s);
                } else {
                    strTime = String.format("0%d:%d", m, s);
                }
            } else {
                if(s < 10) {
                    strTime = String.format("%d:0%d", m, s);
                } else {
                    strTime = String.format("%d:%d", m, s);
                }
            }
        }
        return  strTime;
    }

    public void setVideoDuration(int duration) {
        this.videoDuration = duration;
    }

    public DoubleSeekBar2(Context context, AttributeSet set) {
        super(context, set);
        paint = new Paint(
                Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setColor(Color.RED);
        paint.setStrokeWidth(20);
        mContext = context;
        // The argument is a SeekBar.OnSeekBarChangeListener, so this call goes to the base
        // SeekBar's setter, and that listener drives all thumb movement.
        setOnSeekBarChangeListener(new OnSeekChangedListener());
    }

    class OnSeekChangedListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            int gap = 5;
            // Whole-range mode lasts until tracking starts or stops. Otherwise the thumb is chosen
            // again on every change, so a drag that crosses the other thumb switches to it.
            if (!isMoveAll) {
                if (progress < progressLow) {
                    isMoveLeft = true;
                } else if (progress > progressHigh) {
                    isMoveLeft = false;
                } else {

                    // The inner margin is 20 percent of the range, and at least 5. With low 20 and
                    // high 70 it is 10, so progress 31 to 69... more exactly 31 to 59 moves the
                    // whole range, while 25 moves the left thumb because 5 < 45.
                    gap = (progressHigh - progressLow) * 20 / 100;
                    if (gap < 5) {
                        gap = 5;
                    }
                    // 按在两个滑块中间区域时整体拖动
                    if (progress > (progressLow + gap) && progress < (progressHigh - gap)) {
                        isMoveAll = true;
                        // cx becomes the anchor in progress units. Later changes shift both values
                        // by their difference from it.
                        cx = progress;
                    }
                    if (!isMoveAll) {
                        if (progress - progressLow < progressHigh - progress) {
                            isMoveLeft = true;
                        } else {
                            isMoveLeft = false;
                        }
                    }
                }
            }

            if (isMoveAll) {

                // The shift is clamped so the range keeps its width inside 0..100. With low 60,
                // high 90, anchor 70 and progress 85, ddx is 15 and is cut to 10, giving 70 to
                // 100.
                if (progress - cx != 0) {
                    int ddx = progress - cx;
                    if (progress > cx) {
                        if (progressHigh+ddx > 100) {
                            ddx = 100 - progressHigh;
                        }
                    } else {
                        if (progressLow+ddx < 0) {
                            ddx = 0 - progressLow;
                        }
                    }
                    progressLow += ddx;
                    progressHigh += ddx;

                    cx = progress;
                }
            } else if (isMoveLeft) {
                // The left thumb is chosen only while progress is at or below progressHigh, so low
                // does not pass high.
                progressLow = progress;
            } else {
                progressHigh = progress;
            }
            // The listener gets the values before the pixel positions below are updated. false
            // marks a drag still in progress.
            if (mBarChangeListener != null) {
                mBarChangeListener.onSeek(DoubleSeekBar2.this, progressLow, progressHigh, false);
            }

            // Positions map percent onto the track plus padding. padding is refreshed from the
            // left padding when tracking starts.
            currentX = (int) (mScrollBarWidth * (progressLow * 1.0f) / 100.0f) + padding;
            currentX2 = (int) (mScrollBarWidth * (progressHigh * 1.0f) / 100.0f) + padding;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // isMoving enables the time labels in onDraw.
            isMoving = true;
            isMoveAll = false;
            padding  = getPaddingLeft();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isMoving = false;
            isMoveAll = false;
            // Sends the final values with true, then redraws.
            if (mBarChangeListener != null) {
                mBarChangeListener.onSeek(DoubleSeekBar2.this, progressLow, progressHigh, true);
            }
            invalidate();
        }

    }
    /**
     * Width always takes the spec size.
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
        // viewHeight is never assigned, so this block runs on each measure pass with a positive
        // size. It rebuilds the positions from the current values instead of resetting them.
        if ((viewWidth != width || viewHeight != height) && width>0&&height>0) {
            padding=getPaddingLeft();
            viewWidth=width;
            mScrollBarWidth = width - getPaddingLeft()*2;
            mScrollBarHeight = ScreenUtils.dip2px(mContext, 25.0f);

            currentX = getPaddingLeft();
            currentX2 = width - getPaddingLeft();

            thumbTop = (height - mScrollBarHeight)/2;

            thumbBottom = thumbTop + mScrollBarHeight;
            if(progressLow!=0){
                // Example: width 1000 with 20 px padding gives a 960 px track, and progressLow 25
                // adds 240, putting the left thumb at 260.
                currentX+=(int)(progressLow*1.0f/100f*mScrollBarWidth);
            }
            if(progressHigh!=100){
                currentX2=getPaddingLeft()+(int)(progressHigh*1.0f/100f*mScrollBarWidth);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 添加监听
     * @param onChangeListener
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
        // Stores the external listener for onSeek. The internal SeekBar listener stays in place.
        mBarChangeListener = onChangeListener;
    }

    /**
     * True while the whole selection is dragged as one.
     */
    boolean isMoveAll = false;

    @Override
    protected void onDraw(Canvas canvas) {
        if (isNeedReset) {
            isNeedReset = false;

            padding = getPaddingLeft();
            currentX = (int) (mScrollBarWidth * (progressLow * 1.0f) / 100.0f) + padding;
            currentX2 = (int) (mScrollBarWidth * (progressHigh * 1.0f) / 100.0f) + padding;
        }
        Paint p = new Paint();
        p.setColor(0xFF7F7F7F);
        p.setAntiAlias(true);
        // r is the thumb half-width and the corner size: 5 dp, or 15 px without a Context.
        int r=15;
        if(mContext!=null){
            r = ScreenUtils.dip2px(mContext, 5.0f);
        }

        RectF downRect;

        downRect = new RectF(getPaddingLeft(), thumbTop, mScrollBarWidth + getPaddingRight(), thumbBottom);
        canvas.drawRoundRect(downRect, r/2, r/2, p);

        downRect = new RectF(currentX, thumbTop, currentX2, thumbBottom);
        p.setColor(0xFFe7374e);
        canvas.drawRoundRect(downRect, r/2, r/2, p);

        // The grip shows only when the range is more than three margins wide. A range of 100 gives
        // a margin of 20, and 100 > 60 passes. A range of 15 gives a margin of 5, and 15 > 15
        // fails.
        int gap = (progressHigh - progressLow) * 20 / 100;
        if (gap < 5) {
            gap = 5;
        }
        // 选中区域足够宽时在中间画三条竖线
        if ((progressHigh - progressLow) > gap * 3) {
            p.setColor(Color.WHITE);
            int cx1 = (int) ((mScrollBarWidth * ((progressHigh + progressLow) / 2.0f) / 100f)) + padding;

            if(mContext!=null){
                // The margin is reused as the pixel spacing of the side lines: half its percent
                // value in dp, but never less than r.
                gap = ScreenUtils.dip2px(mContext,gap / 2);
                if(gap<r)gap=r;
            } else {
                gap = r;
            }
            int csh = 3;

            p.setStrokeWidth(csh);
            // The middle line stops r inside the track edges, and the side lines stop 3 px
            // shorter.
            canvas.drawLine(cx1 - gap, thumbTop + r+csh, cx1 - gap, thumbBottom - r-csh, p);
            canvas.drawLine(cx1, thumbTop +r, cx1, thumbBottom - r, p);
            canvas.drawLine(cx1 + gap, thumbTop + r+csh, cx1 + gap, thumbBottom - r-csh, p);
            p.setStrokeWidth(1);
        }


        if (bitmap != null && !bitmap.isRecycled()) {
            // The left thumb uses bitmap and the right thumb uses bitmap2. Each is 2r wide,
            // centred on its x and as tall as the track.
            Rect rect = new Rect(currentX - r, thumbTop, currentX + r, thumbBottom);

            canvas.drawBitmap(bitmap, null, rect, p);

        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }

        if (bitmap2 != null && !bitmap2.isRecycled()) {
            Rect rect2 = new Rect(currentX2 - r, thumbTop, currentX2 + r, thumbBottom);

            canvas.drawBitmap(bitmap2, null, rect2, p);
        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }
        // Labels appear only while dragging, with isShowText on and a known duration. They sit 20
        // px above the track.
        if (isShowText) {
            if (videoDuration > 0 && isMoving) {
                p.setColor(Color.WHITE);
                p.setTextSize(24);
                String preS = getDurationStr(progressLow);
                int selWidth = (int) p.measureText(preS);


                canvas.drawText(preS, currentX - selWidth / 2, thumbTop - 20, p);

                String preS2 = getDurationStr(progressHigh);
                int selWidth2 = (int) p.measureText(preS2);
                canvas.drawText(preS2, currentX2 - selWidth2 / 2, thumbTop - 20, p);
            }
        }

    }

    private void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    /**
     * Drops the references without recycling, so the bitmaps stay owned by whoever passed them to
     * setBitmap.
     */
    public void dispose(){
        bitmap = null;
        bitmap2 = null;
    }
    /**
     * 定义一个监听器，实现OnSeekBarChangeListener接口进行监听
     */
    public interface OnSeekBarChangeListener {
        /**
         * @param seek    拖动seek
         * @param left    左滑块当前进度0到100
         * @param right   右滑块当前进度0到100
         * @param fromUser 拖动结束时为true
         */
        public void onSeek(DoubleSeekBar2 seek, int left,int right, boolean fromUser);
    }



    /**
     * Either bitmap may be null; onDraw skips a missing or recycled one and logs an error.
     */
    public void setBitmap(Bitmap bitmap,Bitmap bitmap2) {
        this.bitmap = bitmap;
        this.bitmap2= bitmap2;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    /**
     * Scales by scaledDensity and adds 0.5 before truncating. For example, 12 sp at scaledDensity
     * 3 gives (int) 36.5 = 36.
     */
    public int sp2px(Context context,float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    /**
     * Width in pixels of txt drawn at 12 sp.
     */
    float getStrWidth(String txt){
        Paint textPaint=new Paint();
        textPaint.setTextSize(sp2px(mContext,12));
        return textPaint.measureText(txt);
    }
}
