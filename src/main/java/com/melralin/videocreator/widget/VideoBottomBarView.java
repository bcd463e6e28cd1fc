/*
 * Horizontal toolbar of nine editing buttons, one per VideoBottomItem, each reporting its item to
 * a single OnVideoBottomBarItemClickListener. initView inflates the layout, wires the clicks and
 * gives every button a fixed share of the screen width, so about five and a half buttons span the
 * screen. Selection highlighting is driven from outside through resetSelectorStat and
 * setInSelectorStat, and a click by itself changes no selection.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melralin.videocreator.R;

import org.cyvirix.lib.util.ScreenUtils;

public class VideoBottomBarView extends LinearLayout {


	private View ly_cut,ly_blur,ly_music,ly_sticker,ly_text,ly_fill,ly_background,ly_rotate,ly_flip;

	public VideoBottomBarView(Context context) {
		super(context);
		initView();
	}

	public VideoBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

    /**
     * Gives the caller the blur button's view, not an item value.
     */
    public View getInitClickedItem(){
        return ly_blur;
    }
	
	/**
	 * Called from both constructors; because it is protected, a subclass override replaces all of
	 * the wiring and sizing.
	 */
	protected void initView(){

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bottom_bar, this, true);
		ly_cut = findViewById(R.id.ly_cut);
		// Every click handler ignores taps while no listener is set; the listener field is
		// assigned later through setOnVideoBottomBarItemClickListener.
		ly_cut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.OnVideoBottomBarItemClick(VideoBottomItem.Cut);  
				}
			}
		});
        ly_blur = findViewById(R.id.ly_blur);
        ly_blur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Blur);
                }
            }
        });
		ly_music = findViewById(R.id.ly_music);
		ly_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.OnVideoBottomBarItemClick(VideoBottomItem.Music);  
				}
			}
		});
		ly_sticker = findViewById(R.id.ly_sticker);
		ly_sticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.OnVideoBottomBarItemClick(VideoBottomItem.Sticker);  
				}
			}
		});

        ly_text = findViewById(R.id.ly_text);
        ly_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Text);
                }
            }
        });
        ly_background = findViewById(R.id.ly_bg);
        ly_background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Background);
                }
            }
        });


        ly_flip = findViewById(R.id.ly_flip);
        ly_flip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.OnVideoBottomBarItemClick(VideoBottomItem.Flip);
				}
			}
		});
        ly_rotate = findViewById(R.id.ly_rotate);
        ly_rotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Rotate);
                }
            }
        });
        // The ly_fill button reports VideoBottomItem.Fit.
        ly_fill = findViewById(R.id.ly_fill);
        ly_fill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.OnVideoBottomBarItemClick(VideoBottomItem.Fit);
				}
			}
		});


        LinearLayout linearLayout = findViewById(R.id.bottom_button_fl);
        int screenW = ScreenUtils.getScreenWidth(getContext());
        // Screen width divided by 5.5 and truncated, so a 1080-pixel screen gives 196 pixels per
        // button.
        int itemWidth = (int)(screenW * 1.0f / (5.5f));

        // Minimum row width counts the enum values minus three, which is six of the nine. For 1080
        // pixels that is 196 × 6 = 1176, which is larger than the screen, so the else branch
        // applies.
        int minW = itemWidth * (VideoBottomItem.values().length - 3);
        if(screenW > minW){
            linearLayout.setMinimumWidth(ScreenUtils.getScreenWidth(getContext()));
        }else {
            linearLayout.setMinimumWidth(minW);
        }

        // Writes the computed width into each button's existing layout params in place.
        ly_cut.getLayoutParams().width = itemWidth;
        ly_blur.getLayoutParams().width = itemWidth;
        ly_music.getLayoutParams().width = itemWidth;
        ly_sticker.getLayoutParams().width = itemWidth;
        ly_text.getLayoutParams().width = itemWidth;
        ly_background.getLayoutParams().width = itemWidth;
        ly_flip.getLayoutParams().width = itemWidth;
        ly_rotate.getLayoutParams().width = itemWidth;
        ly_fill.getLayoutParams().width = itemWidth;
	}

	/**
	 * 重置选择状态
	 */
	public void resetSelectorStat(){
		// Clears the highlight on all nine buttons; calling this and then setInSelectorStat leaves
		// only one button selected.
		ly_cut.setSelected(false);
		ly_fill.setSelected(false);
		ly_music.setSelected(false);
		ly_sticker.setSelected(false);
        ly_text.setSelected(false);
        ly_blur.setSelected(false);
        ly_background.setSelected(false);
        ly_rotate.setSelected(false);
        ly_flip.setSelected(false);

	}

	/**
	 * 设置选择状态
	 */
	public void setInSelectorStat(VideoBottomItem mItem, boolean mIsSelected){
		// Sets the highlight of the one button that matches mItem to mIsSelected; Fit maps to
		// ly_fill, and a null item changes nothing.
		if(mItem == VideoBottomItem.Cut){
			if(mIsSelected){
				ly_cut.setSelected(true);
			}else {
				ly_cut.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Blur){
            if(mIsSelected){
                ly_blur.setSelected(true);
            }else {
                ly_blur.setSelected(false);
            }

        }else if(mItem == VideoBottomItem.Music){
			if(mIsSelected){
				ly_music.setSelected(true);
			}else {
				ly_music.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Sticker){
			if(mIsSelected){
				ly_sticker.setSelected(true);
			}else {
				ly_sticker.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Text){
			if(mIsSelected){
				ly_text.setSelected(true);
			}else {
				ly_text.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Background){
			if(mIsSelected){
				ly_background.setSelected(true);
			}else {
				ly_background.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Flip){
			if(mIsSelected){
				ly_flip.setSelected(true);
			}else {
				ly_flip.setSelected(false);
			}
		}else if(mItem == VideoBottomItem.Rotate){
            if(mIsSelected){
                ly_rotate.setSelected(true);
            }else {
                ly_rotate.setSelected(false);
            }
		}else if(mItem == VideoBottomItem.Fit){
			if(mIsSelected){
				ly_fill.setSelected(true);
			}else {
				ly_fill.setSelected(false);
			}
		}
	}

	/**
	 * Single receiver for all nine clicks; it is package-private and stays null until the setter
	 * runs.
	 */
	OnVideoBottomBarItemClickListener mListener;
	public void setOnVideoBottomBarItemClickListener(OnVideoBottomBarItemClickListener listener){
		this.mListener = listener;
	}

	public static interface OnVideoBottomBarItemClickListener {
		public void OnVideoBottomBarItemClick(VideoBottomItem item);
	}

	/**
	 * values().length feeds the minimum row width in initView, so adding or removing a value
	 * changes that width.
	 */
	public static enum VideoBottomItem {
		Cut,Blur,Music,Sticker,Background,Flip,Rotate,Fit,Text;
	}
}
