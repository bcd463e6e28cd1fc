/*
 * Shows a three-choice selector (ORIGINAL, FULL, FIT), each an icon with a label, plus a seek bar,
 * and reports choices and progress to one OnFitListener. The constructor inflates the layout,
 * wires the seek bar and the three click areas, then marks the starting state and applies the
 * starting progress. Every selection goes through stateClicked, which frees and re-decodes all
 * icons, swaps in the pressed icon and highlight color for the chosen item, and moves the seek bar
 * to 50 or 100. The icon bitmaps belong to this view and are freed by dispose.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.videocreator.R;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class ViewFitBarView extends RelativeLayout {

	private Context mContext;
	private ImageView img_original, img_full, img_fit;
	private TextView txt_original, txt_full, txt_fit;
	private SeekBar fit_seekBar;
	/**
	 * These bitmaps are recycled in reset and replaced on every selection, so a reference held
	 * elsewhere can end up pointing to a recycled bitmap.
	 */
	private Bitmap bitmap_original, bitmap_full, bitmap_fit;
	private OnFitListener mListener = null;
	
	private boolean mIsShowTopBottom = false;
	/**
	 * Default selection and progress; the constructor overwrites both with its arguments.
	 */
	private FitState mCurrentState = FitState.FIT;
	private int mCurrentFitProgress = 50;
	
	/**
	 * Decodes the unpressed icons for all three items and paints every label white; stateClicked
	 * then overrides the selected item.
	 */
	private void init() {
		bitmap_original = BitmapUtil.decodeResource(mContext, R.drawable.fit_original);
		bitmap_full = BitmapUtil.decodeResource(mContext, R.drawable.fit_full);
		bitmap_fit = BitmapUtil.decodeResource(mContext, R.drawable.fit_fit);
		img_original.setImageBitmap(bitmap_original);
		img_full.setImageBitmap(bitmap_full);
		img_fit.setImageBitmap(bitmap_fit);
		txt_original.setTextColor(mContext.getResources().getColor(R.color.white));
		txt_full.setTextColor(mContext.getResources().getColor(R.color.white));
		txt_fit.setTextColor(mContext.getResources().getColor(R.color.white));
	}

	/**
	 * Clears the image views and recycles all icon bitmaps; a later selection decodes them again
	 * through init.
	 */
	public void dispose() {
		reset();
	}

	public void setOnFitListener(OnFitListener listener) {
		mListener = listener;
	}

	public interface OnFitListener {
		public void onFitButtonClicked(final FitState state);

		public void onFitProgressBarChanged(final int pro);
	}

	public static enum FitState {
		ORIGINAL, // 原始比例
		FULL, // 全屏
		FIT
		// 适应
	}
	
	/**
	 * The listener is still null during construction, so the progress changes made here reach no
	 * listener.
	 */
	public ViewFitBarView(Context context, boolean isShowTopBottom, FitState state, int fitProgress) {
		super(context);
		this.mContext = context;
		this.mIsShowTopBottom = isShowTopBottom;
		this.mCurrentState = state;
		this.mCurrentFitProgress = fitProgress;
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_video_fit, this, true);
		img_original = findViewById(R.id.img_original);
		img_full = findViewById(R.id.img_full);
		img_fit = findViewById(R.id.img_fit);

		txt_original = findViewById(R.id.txt_original);
		txt_full = findViewById(R.id.txt_full);
		txt_fit = findViewById(R.id.txt_fit);
		fit_seekBar = findViewById(R.id.fit_seekBar);

		fit_seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// fromUser is not checked, so the setProgress calls in stateClicked also
						// reach the listener; a value of 0 is sent as 1, e.g. dragging to the far
						// left reports 1.
						if (mListener != null) {
							if (progress <= 0)
								progress = 1;

							mListener.onFitProgressBarChanged(progress);
						}
					}
				});

		findViewById(R.id.ly_original).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state is applied before the listener hears of the click, so the seek
						// bar reset in stateClicked can reach onFitProgressBarChanged before
						// onFitButtonClicked.
						stateClicked(FitState.ORIGINAL);
						if (mListener != null) {
							mListener.onFitButtonClicked(FitState.ORIGINAL);
						}
					}
				});

		findViewById(R.id.ly_full).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stateClicked(FitState.FULL);

				if (mListener != null) {
					mListener.onFitButtonClicked(FitState.FULL);
				}
			}
		});

		findViewById(R.id.ly_fit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stateClicked(FitState.FIT);

				if (mListener != null) {
					mListener.onFitButtonClicked(FitState.FIT);
				}
			}
		});
		
		// Order matters: stateClicked moves the seek bar to 50 or 100, and the next line overrides
		// that with the caller's progress, e.g. FULL with 30 ends at 30, not 100.
		stateClicked(mCurrentState);
		
		fit_seekBar.setProgress(mCurrentFitProgress);
	}

	private void recycleBitmap(Bitmap bitmap) {
		// Null occurs on the first reset, before init has decoded anything; the recycled check
		// stops a second recycle, e.g. when a selection follows dispose.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private void reset() {
		// The images are cleared before their bitmaps are recycled, so no view keeps drawing a
		// recycled bitmap.
		img_original.setImageBitmap(null);
		img_full.setImageBitmap(null);
		img_fit.setImageBitmap(null);
		recycleBitmap(bitmap_original);
		recycleBitmap(bitmap_full);
		recycleBitmap(bitmap_fit);
		txt_original.setTextColor(mContext.getResources().getColor(R.color.white));
		txt_full.setTextColor(mContext.getResources().getColor(R.color.white));
		txt_fit.setTextColor(mContext.getResources().getColor(R.color.white));
	}

	/**
	 * Each call rebuilds all three icons. reset frees the old ones, init decodes the normal ones,
	 * and the branch below frees the chosen item's normal icon again and decodes its pressed
	 * version.
	 */
	private void stateClicked(FitState state) {
		reset();
		init();
		if (state == FitState.ORIGINAL) {
			img_original.setImageBitmap(null);
			recycleBitmap(bitmap_original);
			bitmap_original = BitmapUtil.decodeResource(mContext,
					R.drawable.fit_original_press);
			img_original.setImageBitmap(bitmap_original);
			txt_original.setTextColor(mContext.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));

			// ORIGINAL and FIT put the seek bar at 50 and FULL puts it at 100; once a listener is
			// set, this reports the new value.
			fit_seekBar.setProgress(50);
		} else if (state == FitState.FULL) {
			img_full.setImageBitmap(null);
			recycleBitmap(bitmap_full);
			bitmap_full = BitmapUtil.decodeResource(mContext,
					R.drawable.fit_full_press);
			img_full.setImageBitmap(bitmap_full);
			txt_full.setTextColor(mContext.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));

			fit_seekBar.setProgress(100);
		} else if (state == FitState.FIT) {
			img_fit.setImageBitmap(null);
			recycleBitmap(bitmap_fit);
			bitmap_fit = BitmapUtil.decodeResource(mContext,
					R.drawable.fit_fit_press);
			img_fit.setImageBitmap(bitmap_fit);
			txt_fit.setTextColor(mContext.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));

			fit_seekBar.setProgress(50);
		}

	}
}
