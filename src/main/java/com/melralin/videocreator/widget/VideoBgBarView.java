/*
 * Background picker bar in which one button asks the listener for a blurred background and a color
 * gallery reports picked colors through setBgColor. The first color change reported while a
 * listener is set is swallowed through the isFirstEnter flag. setPointTo moves the gallery to a
 * color without involving the listener.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melralin.videocreator.R;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.widget.color.OnColorChangedListener;
import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;

public class VideoBgBarView extends RelativeLayout {
	private Context mContext;
	private ColorGalleryView color_gallery_view;
	private OnVideoBgListener mListener;
	/**
	 * Set to true at the end of initView and cleared by the first color change that reaches a set
	 * listener; that change is not forwarded, and while no listener is set the flag stays true.
	 */
	private boolean isFirstEnter = false;

	public VideoBgBarView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}
	private void initView(Context context){
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_video_bar_bg, this, true);
		findViewById(R.id.ly_blur_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.setBlurBgFromColor();
				}
			}
		});
		color_gallery_view = findViewById(R.id.color_gallery_view);
		color_gallery_view.setFocusable(true);
		color_gallery_view.setGalleryItemSize(10, 40,0, true);
		color_gallery_view.setListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int newColor) {
				if(mListener != null){
					if(isFirstEnter){
						isFirstEnter = false;
					}else {
						mListener.setBgColor(newColor);
					}
				}
			}
		});
		isFirstEnter = true;
	}

	public void setOnVideoBgListener(OnVideoBgListener mListener){
		this.mListener = mListener;
	}

	public void setPointTo(int color){
		if(color_gallery_view != null){
			// ColorRes returns -1 for a color not in its palette, in which case the gallery is
			// left where it is.
			int position = ColorRes.getColorIndex(color);
			if(position != -1){
				color_gallery_view.setPointTo(position);
			}
		}
	}

	public static interface OnVideoBgListener {
		public void setBlurBgFromColor();
		public void setBgColor(int color);
	}

}
