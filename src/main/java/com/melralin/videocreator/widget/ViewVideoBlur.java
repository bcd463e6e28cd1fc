/*
 * Shows a blur seek bar and a close button, and reports the start of a touch, each progress change
 * and a close to one OnVideoBlurAdjustViewListener. Both constructors run init, which inflates the
 * layout and fixes the seek bar's range and starting position before any listener can be set.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.melralin.videocreator.R;

/**
 * 视频模糊调整界面
 *
 */
public class ViewVideoBlur extends FrameLayout {
	private OnVideoBlurAdjustViewListener onEventListener;
	private SeekBar blur_seekBar;

	public ViewVideoBlur(Context context) {
		super(context);
		init(context);
	}

	public ViewVideoBlur(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Takes a raw seek bar position, not the reported value: passing 48 makes a set listener
	 * receive 50.
	 */
	public void setCurrentRatio(int progress) {
		blur_seekBar.setProgress(progress);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_video_blur, this, true);
		findViewById(R.id.ly_blur_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onEventListener != null) {
					onEventListener.onBlurClose();
				}
			}
		});
		blur_seekBar = findViewById(R.id.blur_seekBar);
		// The range 0..98 maps to reported values 2..100, and the starting position 18 corresponds
		// to 20.
		blur_seekBar.setMax(98);
		blur_seekBar.setProgress(18);
		blur_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (onEventListener != null) {
					onEventListener.onBlurTrackingTouch();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				if (onEventListener != null) {
					// Shifts the raw position so that the maximum maps to 100: pro = 100 +
					// progress - 98, e.g. 0 gives 2 and 98 gives 100.
					int pro = 100 + progress - blur_seekBar.getMax();
					onEventListener.onBlurProgressChange(pro);
				}
			}
		});
	}

	public void setOnVideoBlurAdjustViewListener(
			OnVideoBlurAdjustViewListener listener) {
		onEventListener = listener;
	}

	public static abstract interface OnVideoBlurAdjustViewListener {
		public abstract void onBlurTrackingTouch();

		public abstract void onBlurProgressChange(int progress);

		public abstract void onBlurClose();
	}
}
