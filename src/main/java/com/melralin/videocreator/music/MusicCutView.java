/*
 * Wraps a DoubleSeekBar range selector and a play button used to trim a music clip. initView
 * inflates the layout, makes this view the bar's listener and forwards clicks on the play
 * container; onProgressChanged forwards each low/high change to OnMusicCutViewListener. The
 * setters pass the music duration and a bitmap on to the bar, and the play button's selected state
 * follows the pause state. dispose releases the bar and clears its bitmap.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melralin.videocreator.R;

public class MusicCutView extends LinearLayout implements DoubleSeekBar.OnSeekBarChangeListener {

    /**
     * Optional; every callback checks it for null, so events are silently dropped while no
     * listener is set.
     */
    private OnMusicCutViewListener mListener;
    DoubleSeekBar musicCutBar;
    ImageView playBtn;
    private Context mContext;

    public MusicCutView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public MusicCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public MusicCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_music_cut, this, true);

        musicCutBar = this.findViewById(R.id.music_cut_bar);
        // This view is the bar's only listener and relays every range change to mListener.
        musicCutBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.music_cut_play_btn_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onMusicCutViewPlayBtnClick();
                }
            }
        });
        playBtn = findViewById(R.id.music_cut_play_btn);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The bar is disposed first and its bitmap cleared afterwards; each step checks the bar
     * separately.
     */
    public void dispose() {
        if (musicCutBar != null) {
            musicCutBar.dispose();
        }
        if (musicCutBar != null) {
            musicCutBar.setCutViewBitmap(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw of this view makes the bar visible again and schedules a redraw of the bar.
        if (musicCutBar != null) {
            musicCutBar.setVisibility(View.VISIBLE);
            musicCutBar.invalidate();
        }
    }

    public void resetSeekBar() {
        if (musicCutBar != null) {
            musicCutBar.resetValue();
        }
    }

    public void setOnMusicCutViewListener(OnMusicCutViewListener listener) {
        this.mListener = listener;
    }

    public static interface OnMusicCutViewListener {
        public void onMusicCutViewPlayBtnClick();

        /**
         * low and high are the range ends reported by DoubleSeekBar. isStopTracking is passed on
         * unchanged.
         */
        public void onMusicCutViewSeekBarChanged(int low, int high, boolean isStopTracking);
    }

    /**
     * Silently ignored if the layout had no music_cut_bar; the value is passed on unchanged.
     */
    public void setMusicDuration(int mMusicDuration) {
        if (musicCutBar != null) {
            musicCutBar.setMusicDuration(mMusicDuration);
        }
    }

    public void setCutViewBitmap(Bitmap currentCutBitmap) {
        if (musicCutBar != null) {
            musicCutBar.setCutViewBitmap(currentCutBitmap);
        }
    }

    /**
     * Selected means paused; the button's appearance for either state comes from its drawable.
     */
    public void setPlayBtnState(boolean isPause) {
        if (isPause) {
            playBtn.setSelected(true);
        } else {
            playBtn.setSelected(false);
        }
    }

    @Override
    public void onProgressBefore() {

    }

    @Override
    public void onProgressAfter() {

    }

    /**
     * onProgressBefore and onProgressAfter do nothing; only this callback reaches the listener,
     * with its values logged first.
     */
    @Override
    public void onProgressChanged(DoubleSeekBar seekBar, int low, int high, boolean isStopTracking) {
        Log.i("Tag", "onProgressChanged low:" + low + "  high:" + high);
        if (mListener != null) {
            mListener.onMusicCutViewSeekBarChanged(low, high, isStopTracking);
        }
    }

    int backX = 0;

}
