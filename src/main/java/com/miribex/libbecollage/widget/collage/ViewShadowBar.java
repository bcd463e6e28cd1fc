/*
 * Wraps two seek bars, one for shadow color and one for shadow amount, and forwards user drags to
 * an OnShadowChangeListener as a type code plus the progress. Both bars use the ShadowSeekListener
 * class, whose shared tracking flag gates forwarding. The setters move the bars and cache the
 * values.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.libbecollage.R;

public class ViewShadowBar extends RelativeLayout {
	static String TAG = "ViewShadowBarView";
	private View resizeLayout;
	private SeekBar colorSeekBar;
	private SeekBar valueSeekBar;
	public OnShadowChangeListener listener;
	int shadowMode = 1;
	/**
	 * Cached copies of the bars' progress, updated by the setters and by forwarded drags. These
	 * starting values are not pushed to the bars until a setter runs.
	 */
	int shadowColorValue = 0;
	int shadowValue = 10;

	public ViewShadowBar(Context context) {
		super(context);
		initViews(context);
	}

	public ViewShadowBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_shadow_bar, this, true);
		resizeLayout = findViewById(R.id.layout_resize);
		resizeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v(TAG, "resize_function_layout");
			}
		});
		colorSeekBar = findViewById(R.id.seekbarcolor);
		colorSeekBar.setOnSeekBarChangeListener(new ShadowSeekListener());
		valueSeekBar = findViewById(R.id.seekbarvalue);
		valueSeekBar.setOnSeekBarChangeListener(new ShadowSeekListener());
	}

	/**
	 * Shared by both bars and set once a drag starts on either one. Until then, progress changes
	 * are not forwarded, including those caused by the setters.
	 */
	private boolean tracking = false;

	class ShadowSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (listener != null && tracking) {
				// Type 1 marks the color bar and type 2 the value bar; the receiver tells them
				// apart only by this code.
				if (seekBar == colorSeekBar) {
					listener.onShadowValueChanged(1, progress);
					shadowColorValue = progress;
				} else if (seekBar == valueSeekBar) {
					listener.onShadowValueChanged(2, progress);
					shadowValue = progress;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			tracking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/**
	 * Only the value bar is switched; the color bar stays usable.
	 */
	public void setEnable(Boolean enabled) {
		valueSeekBar.setEnabled(enabled);
	}

	public interface OnShadowChangeListener {
		public void onShadowValueChanged(int type, int progress);
	}

	public void setOnSeekBarChangeListener(OnShadowChangeListener listener) {
		this.listener = listener;
	}

	public void setShadowColorValue(int colorValue) {
		shadowColorValue = colorValue;
		colorSeekBar.setProgress(shadowColorValue);
	}

	public void setShadowValue(int value) {
		shadowValue = value;
		valueSeekBar.setProgress(shadowValue);
	}
}
