/*
 * Builds a video trim bar in which a two-thumb DoubleSeekBar2 picks start and end as percentages.
 * Those percentages are turned into millisecond times for the left, right and span labels and
 * passed to an OnCutListener. Three fit buttons (original, full and fit) keep one highlighted by
 * swapping bitmaps, and the cancel and confirm buttons go to the same listener. The constructor
 * stores the start and end times and progresses before it calls initView, because initView reads
 * them. The host sets the listener afterwards and calls dispose to recycle the bitmaps this view
 * decoded.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * 视频裁剪控件
 */
public class CutBarView2 extends RelativeLayout {
    private	Context mContext;
    DoubleSeekBar2 seekbar;
    private Bitmap seekBarLeftBmp,seekBarRightBmp ;
    private ImageView img_original,img_full,img_fit;
    private Bitmap bitmap_original,bitmap_full,bitmap_fit;
    private TextView leftTimerDesc,rightTimerDesc,centerTimerDesc;

    private OnCutListener mListener;

    private int mNowStartTime;  //videoview拖动前的左侧时间
    private int mNowStartProgress;  // videoview拖动前的左侧进度百值
    private int mNowEndTime;    //videoview拖动前的右侧时间
    private int mNowEndProgress;    //videoview拖动前的右侧进度百值
    private int mTotalMaxTime; // videoview总长度
    private int mTotalMaxProgress; // seekbar最大百分比
    /**
     * Latest thumb positions as percentages; they start equal to the constructor's start and end
     * progress and are overwritten on every seek.
     */
    private int mFromProgress;
    private int mToProgress;

    /**
     * Fields must be assigned before initView, which seeds the seek bar and the span label from
     * them; times are in milliseconds and progress values are read as percentages.
     */
    public CutBarView2(Context context,int nowStartTime,int nowStartProgress,int nowEndTime,int nowEndProgress,int totalMaxTime,int maxProgress) {
        super(context);
        this.mContext = context;
        this.mNowStartTime = nowStartTime;
        this.mNowStartProgress = nowStartProgress;
        this.mNowEndTime = nowEndTime;
        this.mNowEndProgress = nowEndProgress;
        this.mTotalMaxTime = totalMaxTime;
        this.mTotalMaxProgress = maxProgress;

        this.mFromProgress = this.mNowStartProgress;
        this.mToProgress = this.mNowEndProgress;
        initView(context);
    }

    public void setOnCutClickListener(OnCutListener mListener){
        this.mListener = mListener;
    }

    private void initView(Context context){
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bar_cut2, this, true);
        seekbar = findViewById(R.id.seekbar);
        // Places both thumbs at the saved progresses before the bar gets its thumb bitmaps and
        // seek listener.
        seekbar.setInitValue(mNowStartProgress,mNowEndProgress);    // 初始化进度
        // Thumb bitmaps are decoded only when absent or already recycled; dispose recycles them
        // and sets them back to null.
        if(seekBarLeftBmp == null || seekBarLeftBmp.isRecycled()){
            seekBarLeftBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_cut_left);
        }
        if(seekBarRightBmp == null || seekBarRightBmp.isRecycled()){
            seekBarRightBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_cut_right);
        }
        seekbar.setBitmap(seekBarLeftBmp,seekBarRightBmp);
        seekbar.setOnSeekBarChangeListener(new DoubleSeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeek(DoubleSeekBar2 seekBar, int minValue, int maxValue,boolean fromUser) {
                // onSeekBarChanged makes the left and right labels visible, and a drag by the user
                // then hides them again, so only changes not made by the user leave them showing.
                onSeekBarChanged(minValue,maxValue);
                if(fromUser){
                    leftTimerDesc.setVisibility(View.INVISIBLE);
                    rightTimerDesc.setVisibility(View.INVISIBLE);
                }
            }
        });

        leftTimerDesc = findViewById(R.id.leftTimerDesc);
        rightTimerDesc = findViewById(R.id.rightTimerDesc);
        centerTimerDesc = findViewById(R.id.centerTimerDesc);

        // Span label shows end minus start with the prefix; for example, 5000 to 20000 ms gives
        // the prefix plus 00:15.
        centerTimerDesc.setText(getTotalDesc(mNowEndTime - mNowStartTime,true));

        img_original = findViewById(R.id.img_original);
        img_full = findViewById(R.id.img_full);
        img_fit = findViewById(R.id.img_fit);

        // Each fit button highlights itself first and then reports 1 (original), 2 (full) or 3
        // (fit) to the listener.
        findViewById(R.id.ly_original).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateClicked(1);
                if(mListener != null){
                    mListener.onFitBtnClicked(1);
                }
            }
        });
        findViewById(R.id.ly_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateClicked(2);
                if(mListener != null){
                    mListener.onFitBtnClicked(2);
                }
            }
        });
        findViewById(R.id.ly_fit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateClicked(3);
                if(mListener != null){
                    mListener.onFitBtnClicked(3);
                }
            }
        });

        findViewById(R.id.cut_bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onCancelBtnClicked();
                }
            }
        });
        findViewById(R.id.cut_bar_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onConfirmBtnClicked();
                }
            }
        });

        // Starts with the fit button (state 3) highlighted, and the listener is not told.
        stateClicked(3);

    }


    /**
     * Converts each percentage to milliseconds by dividing by 100 and scaling by mTotalMaxTime,
     * truncating to int. With a 60000 ms total, 25 and 75 give 15000 and 45000, shown as 00:15 and
     * 00:45, and the span of 50 gives 30000, shown with the prefix as 00:30. The listener then
     * gets the left time twice, then the right time, then both raw percentages.
     */
    private void onSeekBarChanged(int progress1,int progress2){
        mFromProgress = progress1;
        leftTimerDesc.setVisibility(View.VISIBLE);
        leftTimerDesc.setText(getTotalDesc((int)(progress1 / 100f * mTotalMaxTime), false));
        mToProgress = progress2;
        rightTimerDesc.setVisibility(View.VISIBLE);
        rightTimerDesc.setText(getTotalDesc((int)(progress2 / 100f * mTotalMaxTime), false));
        centerTimerDesc.setText(getTotalDesc((int)((mToProgress - mFromProgress) / 100f * mTotalMaxTime), true));
        if(mListener != null){
            mListener.setVideoCutSeekbarChange((int)(progress1 / 100f * mTotalMaxTime),(int)(mFromProgress / 100f * mTotalMaxTime), (int)(mToProgress / 100f * mTotalMaxTime),mFromProgress,mToProgress);
        }
    }



    /**
     * 释放bitmap
     */
    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * Detaches the three fit images from their views before recycling them, so no view is left
     * drawing a recycled bitmap; recycleBitmap skips null or already recycled bitmaps, so a
     * repeated call recycles nothing more.
     */
    private void reset(){
        img_original.setImageBitmap(null);
        img_full.setImageBitmap(null);
        img_fit.setImageBitmap(null);

        recycleBitmap(bitmap_original);
        recycleBitmap(bitmap_full);
        recycleBitmap(bitmap_fit);

    }
    /**
     * Decodes all three normal images again, then replaces the one for level 1, 2 or 3 with its
     * pressed version; any other level leaves all three normal, and every call decodes three or
     * four bitmaps.
     */
    private void stateClicked(int level){
        reset();
        bitmap_original = BitmapUtil.decodeResource(mContext, R.drawable.fit_original);
        bitmap_full = BitmapUtil.decodeResource(mContext, R.drawable.fit_full);
        bitmap_fit = BitmapUtil.decodeResource(mContext, R.drawable.fit_fit);

        img_original.setImageBitmap(bitmap_original);
        img_full.setImageBitmap(bitmap_full);
        img_fit.setImageBitmap(bitmap_fit);

        if(level ==1){
            img_original.setImageBitmap(null);
            recycleBitmap(bitmap_original);
            bitmap_original = BitmapUtil.decodeResource(mContext, R.drawable.fit_original_press);
            img_original.setImageBitmap(bitmap_original);
            
        }else if(level == 2){
            img_full.setImageBitmap(null);
            recycleBitmap(bitmap_full);
            bitmap_full = BitmapUtil.decodeResource(mContext, R.drawable.fit_full_press);
            img_full.setImageBitmap(bitmap_full);
        }else if(level == 3){
            img_fit.setImageBitmap(null);
            recycleBitmap(bitmap_fit);
            bitmap_fit = BitmapUtil.decodeResource(mContext, R.drawable.fit_fit_press);
            img_fit.setImageBitmap(bitmap_fit);
        }

    }


    /**
     * Call this once the view is no longer shown, because the fit images and thumbs are recycled
     * here and cannot be drawn afterwards.
     */
    public void dispose(){
        reset();

        if(seekbar != null){
            seekbar.dispose();
        }
        if(seekBarLeftBmp != null){
            if(!seekBarLeftBmp.isRecycled()){
                seekBarLeftBmp.recycle();
            }
            seekBarLeftBmp = null;
        }
        if(seekBarRightBmp != null){
            if(!seekBarRightBmp.isRecycled()){
                seekBarRightBmp.recycle();
            }
            seekBarRightBmp = null;
        }
    }


    /**
     * Truncates, so 1999 ms gives 1.
     */
    public int getSeconds(int milliSeconds){
        return milliSeconds / 1000;
    }

    /**
     * 得到时间长。如00:00
     * @param videoTotal 毫秒
     * @param hasTop 是否加上前缀文字
     */
    public String getTotalDesc(int videoTotal,boolean hasTop){
        String videoShowStr = "";
        String dealStr = mContext.getResources().getString(R.string.video_total);
        // Zero or negative lengths show 00:00, with the prefix when hasTop is set.
        if(videoTotal <= 0){
            if(hasTop){
                videoShowStr = dealStr + "00:00";
            }else {
                videoShowStr = "00:00";
            }
        }else {
                int sec = videoTotal / 1000;
                int min = sec  <= 0 ? 0 : sec / 60;
                // Seconds left after the whole minutes: for 125000 ms, sec is 125, min is 2, and
                // (125000 - 120000) / 1000 gives 5, so the text is 02:05. Minutes are not wrapped
                // into hours, so 3725000 ms gives 62:05.
                sec = (videoTotal - min * 1000 * 60) <= 0 ? 0 : (videoTotal - min * 1000 * 60)/1000;
                videoShowStr = (min >= 10 ? min + "" : "0" + min) + ":" + (sec >= 10 ? sec + "" : "0" + sec);
                if(hasTop){
                    videoShowStr = dealStr + videoShowStr;
                }
        }
        return videoShowStr;
    }




    /**
     * Callbacks for the host: seek changes with times in milliseconds and percentages, fit state 1
     * to 3, and the cancel and confirm buttons.
     */
    public static interface OnCutListener {
        public void setVideoCutSeekbarChange(int lastVideoTimer,int leftProgress, int rightProgress,int leftPercent,int rightPercent);
        public void onFitBtnClicked(int state);
        public void onCancelBtnClicked();
        public void onConfirmBtnClicked();
    }


}
