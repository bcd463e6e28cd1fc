/*
 * Trim bar built from an inflated layout around a DoubleSeekBar2 whose two thumbs are percents of
 * the video length. The constructor sets the thumbs and the kept-length label. Every seek then
 * converts both percents to milliseconds, refreshes the end and length labels, and passes the
 * times and percents to the OnCutListener. dispose releases the seekbar and the two thumb bitmaps
 * decoded in the constructor.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

/**
 * 视频裁剪控件: the bottom-panel trim bar, two thumbs over 0..100 percent of the video with the
 * times of both ends and of the kept length. CutBarView2 is the same bar with fit buttons and
 * confirm/cancel.
 */
public class CutBarView extends RelativeLayout {
    DoubleSeekBar2 seekbar;
    private Bitmap seekBarLeftBmp, seekBarRightBmp;
    private TextView leftTimerDesc, rightTimerDesc, centerTimerDesc;

    private OnCutListener mListener;

    /** The video's length in milliseconds; progress values are percents of it. */
    private int mTotalMaxTime;

    /** Times are in milliseconds; the progress values and maxProgress are percents. */
    public CutBarView(Context context, int nowStartTime, int nowStartProgress, int nowEndTime, int nowEndProgress, int totalMaxTime, int maxProgress) {
        super(context);
        this.mTotalMaxTime = totalMaxTime;
        LayoutInflater.from(context).inflate(R.layout.view_video_bar_cut, this, true);
        leftTimerDesc = findViewById(R.id.leftTimerDesc);
        rightTimerDesc = findViewById(R.id.rightTimerDesc);
        centerTimerDesc = findViewById(R.id.centerTimerDesc);
        // Until the first seek, only the kept-length label is set; the two end labels keep their
        // layout text.
        centerTimerDesc.setText(getTotalDesc(nowEndTime - nowStartTime, true));

        seekbar = findViewById(R.id.seekbar);
        seekbar.setInitValue(nowStartProgress, nowEndProgress);
        seekBarLeftBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_left);
        seekBarRightBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_right);
        // The bitmaps are kept in fields so that dispose can recycle them.
        seekbar.setBitmap(seekBarLeftBmp, seekBarRightBmp);
        seekbar.setOnSeekBarChangeListener(new DoubleSeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeek(DoubleSeekBar2 seekBar, int minValue, int maxValue, boolean fromUser) {
                // onSeekBarChanged makes the end labels visible, and a drag by the user hides them
                // again right after. The labels therefore show only for seeks made in code, and
                // swapping these steps would leave them visible while dragging.
                onSeekBarChanged(minValue, maxValue);
                if (fromUser) {
                    leftTimerDesc.setVisibility(View.INVISIBLE);
                    rightTimerDesc.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setOnCutClickListener(OnCutListener mListener) {
        this.mListener = mListener;
    }

    /** Both values are percents of mTotalMaxTime; the video is put at the new start. */
    private void onSeekBarChanged(int progress1, int progress2) {
        // For a 60000 ms video, thumbs at 25 and 75 give from 15000 and to 45000, and the kept
        // length of 30000 ms shows as 00:30.
        int from = (int) (progress1 / 100f * mTotalMaxTime);
        int to = (int) (progress2 / 100f * mTotalMaxTime);
        leftTimerDesc.setVisibility(View.VISIBLE);
        leftTimerDesc.setText(getTotalDesc(from, false));
        rightTimerDesc.setVisibility(View.VISIBLE);
        rightTimerDesc.setText(getTotalDesc(to, false));
        centerTimerDesc.setText(getTotalDesc((int) ((progress2 - progress1) / 100f * mTotalMaxTime), true));
        if (mListener != null) {
            // Passes the start time twice, then the end time, then both percents.
            mListener.setVideoFrameWhenSeekbarChange(from, from, to, progress1, progress2);
        }
    }

    public void dispose() {
        if (seekbar != null) {
            seekbar.dispose();
        }
        if (seekBarLeftBmp != null) {
            if (!seekBarLeftBmp.isRecycled()) {
                seekBarLeftBmp.recycle();
            }
            // Setting the fields to null makes a second call to dispose do nothing.
            seekBarLeftBmp = null;
        }
        if (seekBarRightBmp != null) {
            if (!seekBarRightBmp.isRecycled()) {
                seekBarRightBmp.recycle();
            }
            seekBarRightBmp = null;
        }
    }

    /**
     * 得到时间长。如00:00
     * @param videoTotal 毫秒
     * @param hasTop 是否加上前缀文字
     */
    private String getTotalDesc(int videoTotal, boolean hasTop) {
        String videoShowStr;
        String dealStr = getResources().getString(R.string.video_total);
        // Zero or negative lengths show as 00:00.
        if (videoTotal <= 0) {
            videoShowStr = "00:00";
        } else {
            // 125000 ms gives 125 s, which is 2 min and 5 s, shown as 02:05. Minutes are not
            // capped, so 100 minutes shows as 100:00.
            int sec = videoTotal / 1000;
            int min = sec / 60;
            sec = sec - min * 60;
            videoShowStr = (min >= 10 ? min + "" : "0" + min) + ":" + (sec >= 10 ? sec + "" : "0" + sec);
        }
        // The prefix is the video_total string, which only the kept-length label uses.
        return hasTop ? dealStr + videoShowStr : videoShowStr;
    }

    /** The same five values CutBarView2.OnCutListener.setVideoCutSeekbarChange reports. */
    public static interface OnCutListener {
        /**
         * As called from onSeekBarChanged, the five arguments are start ms, start ms again, end
         * ms, left percent and right percent.
         */
        public void setVideoFrameWhenSeekbarChange(int lastVideoTimer, int leftProgress, int rightProgress, int leftPercent, int rightPercent);
    }
}
