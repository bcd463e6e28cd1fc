/*
 * Control bar for background music: it shows the chosen music name, a seek bar that balances video
 * volume against music volume, an area for choosing music and a delete button. Drags on the seek
 * bar turn the progress into a pair of percentages, show them in two labels and hand them to
 * OnAudioListener through adjustVolume and then saveVolume. The delete button moves the bar to
 * 100, restores the placeholder name, calls cancelAudio and hides itself and the volume area
 * through setDeleteBtnState. refreshView stores the times, progress values, name and volumes the
 * caller supplies.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.videocreator.R;

import org.cyvirix.lib.util.ScreenUtils;

public class MusicControlView extends LinearLayout {

    private int mNowStartTime;
    private int mNowStartProgress;
    private int mTotalMaxTime;
    private int mTotalMaxProgress;
    private int mFromProgress;
    private String mMusicNameDec;

    private TextView originalVolumeTextView, musicVolumeTextView;
    private ImageView originalVolumeImgView, musicVolumeImgView;
    private TextView mMusicName;
    private LinearLayout mApplyCancelBar;
    private boolean isOnlyVideo = true;
    /**
     * Set by the constructor and again in initView; used for resource strings and dp conversion.
     */
    private Context mContext;

    public void dispose() {

    }

    /**
     * Formats a time in milliseconds as mm:ss, adding the audio_cut_start prefix when isNowTime is
     * true; 65500 gives minute 1 and a 5500 remainder, so "01:05", and 754000 gives "12:34".
     * Values of zero or less give "00:00", and minutes are not capped, so 6000000 gives "100:00".
     */
    private String getTotalDesc(int now, boolean isNowTime) {
        String totalDesc = "";
        if (now <= 0) {
            String audio_cut_start = mContext.getResources().getString(R.string.audio_cut_start);
            totalDesc = "00:00";
            if (isNowTime) {
                totalDesc = audio_cut_start + totalDesc;
            }
        } else {
            int minute = 0;
            int second = 0;
            if (now / 1000 <= 0)
                minute = 0;
            else
                minute = now / 1000 / 60;

            if ((now - minute * 1000 * 60) <= 0)
                second = 0;
            else
                second = (now - minute * 1000 * 60) / 1000;

            String minuteData = minute + ":";
            String secondData = "";

            if (minute >= 10) {
                minuteData = minute + ":";
            } else {
                minuteData = "0" + minute + ":";
            }
            if (second >= 10) {
                secondData = second + "";
            } else {
                secondData = "0" + second + "";
            }

            String audio_cut_start = mContext.getResources().getString(R.string.audio_cut_start);
            totalDesc = minuteData + secondData;
            if (isNowTime) {
                totalDesc = audio_cut_start + totalDesc;
            }
        }
        return totalDesc;
    }

    /**
     * Only the name label is refreshed on screen; the other values are just stored. Volumes arrive
     * as fractions and become percentages truncated by the int cast, so 0.755 becomes 75.
     */
    public void refreshView(int nowStartTime, int totalMaxTime, int nowStartProgress,
                            int totalMaxStartProgress, String musicName, float orgVolume, float musicVolume) {
        this.mNowStartTime = nowStartTime;
        this.mNowStartProgress = nowStartProgress;
        this.mTotalMaxTime = totalMaxTime;
        this.mTotalMaxProgress = totalMaxStartProgress;
        this.mFromProgress = mNowStartProgress;
        this.mMusicNameDec = musicName;
        if (mMusicName != null) {
            mMusicName.setText(mMusicNameDec);
        }
        mOrgVolume = (int) (orgVolume * 100);
        mMusicVolume = (int) (musicVolume * 100);
    }

    private int mOrgVolume = 100;
    private int mMusicVolume = 100;

    /**
     * Copied from the field defaults once, when the object is built, so both start at 100 and
     * later refreshView calls leave them unchanged.
     */
    private int mCurOrgVolume = mOrgVolume;
    private int mCurMusicVolume = mMusicVolume;

    private OnAudioListener mListener;
    private SeekBar mSeekbar;

    public MusicControlView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public void setOnCutClickListener(OnAudioListener listener) {
        this.mListener = listener;
    }

    public static interface OnAudioListener {
        //点击选择按钮
        public void OnSelectMusicBtnClicked();

        //取消音乐
        public void cancelAudio();

        //拖动事件
        public void setAudioWhenSeekbarChange(int originalVolume, int musicVolume);

        //应用音乐
        public void applyAudio(int tag);

        //调节音量
        public void adjustVolume(int originalVolume, int musicVolume);

        //保存音量设置
        public void saveVolume(int originalVolume, int musicVolume);
    }


    private void initView(Context context) {

        mContext = context;
        // The layout is inflated straight into this LinearLayout, and every findViewById below
        // depends on the ids that music_control_bar provides.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.music_control_bar, this, true);

        mMusicName = this.findViewById(R.id.music_name);

        originalVolumeTextView = findViewById(R.id.original_volume_text);
        musicVolumeTextView = findViewById(R.id.music_volume_text);

        originalVolumeImgView = findViewById(R.id.original_volume_imgView);
        musicVolumeImgView = findViewById(R.id.music_volume_imgView);

        mSeekbar = findViewById(R.id.music_starttime_seekbar);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                originalVolumeImgView.setVisibility(View.VISIBLE);
                musicVolumeImgView.setVisibility(View.VISIBLE);
                originalVolumeTextView.setVisibility(View.INVISIBLE);
                musicVolumeTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                originalVolumeImgView.setVisibility(View.INVISIBLE);
                musicVolumeImgView.setVisibility(View.INVISIBLE);
                originalVolumeTextView.setVisibility(View.VISIBLE);
                musicVolumeTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are handled; setVolume and the delete button change progress
                // from code, so no listener is called for them.
                if (fromUser) {
                    // Progress p maps to video = min(2p, 100) and music = min(2(100 - p), 100): p
                    // = 30 gives 60 and 100, p = 50 gives 100 and 100, and p = 80 gives 100 and
                    // 40.
                    int orgVolume = progress * 2;
                    orgVolume = orgVolume > 100 ? 100 : orgVolume;

                    int musicVolume = (100 - progress) * 2;
                    musicVolume = musicVolume > 100 ? 100 : musicVolume;

                    if (orgVolume < 50) {
                        musicVolume = 100;
                    }
                    String orgTVStr = String.format("%s\n%d%%", getResources().getString(R.string.video_volume), orgVolume);
                    originalVolumeTextView.setText(orgTVStr);

                    String musicTVStr = String.format("%s\n%d%%", getResources().getString(R.string.music_volume), musicVolume);
                    musicVolumeTextView.setText(musicTVStr);

                    if (mListener != null) {
                        // adjustVolume is always called before saveVolume, and both receive the
                        // same pair.
                        mListener.adjustVolume(orgVolume, musicVolume);
                        mListener.saveVolume(orgVolume, musicVolume);
                    }
                }
            }
        });

        View selectView = findViewById(R.id.music_select_layout);
        selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnSelectMusicBtnClicked();
                }
            }
        });

        findViewById(R.id.music_control_delete_view)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSeekbar != null) {
                            // Progress 100 stands for full video volume with music at 0 in the
                            // mapping above.
                            mSeekbar.setProgress(100);
                        }

                        if (mMusicName != null) {
                            mMusicName.setText(getResources().getString(R.string.click_to_add_music));
                        }
                        if (mListener != null) {
                            mListener.cancelAudio();
                        }
                        setDeleteBtnState(false);
                    }
                });
        // The bar starts in the state with no music: delete button gone and volume area invisible.
        setDeleteBtnState(false);
    }

    public void setSeekBarStatu(boolean enabled) {
        if (mSeekbar != null) {
            mSeekbar.setEnabled(enabled);
        }
    }

    /**
     * Moves the bar without the volume listener firing, because progress set from code does not
     * count as coming from the user.
     */
    public void setVolume(int progress) {
        if (mSeekbar != null) {
            mSeekbar.setProgress(progress);
        }
    }

    /**
     * With the delete button shown, the separator's right margin is 9 dp; without it, 19 dp. The
     * volume area is made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    public void setDeleteBtnState(boolean isShowDeleteBtn) {
        if (isShowDeleteBtn) {
            findViewById(R.id.music_control_delete_view).setVisibility(View.VISIBLE);
            ImageView spliteView = findViewById(R.id.music_control_splite_view);
            if (spliteView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spliteView.getLayoutParams();
                if (params != null) {
                    params.rightMargin = ScreenUtils.dip2px(mContext, 9.0F);
                }
            }
            findViewById(R.id.music_volume_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.music_control_delete_view).setVisibility(View.GONE);
            ImageView spliteView = findViewById(R.id.music_control_splite_view);
            if (spliteView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spliteView.getLayoutParams();
                if (params != null) {
                    params.rightMargin = ScreenUtils.dip2px(mContext, 19.0F);
                }
            }
            findViewById(R.id.music_volume_container).setVisibility(View.INVISIBLE);
        }
    }

}
