/*
 * Panel holding a list of sticker rows and four buttons: add, confirm, play and restart. Button
 * clicks and range changes reported by VideoStickerAdapter go to OnStickerControlBarListener; the
 * adapter's userInteraction flag is dropped. The adapter is created in the constructor before any
 * manager exists, so rows appear only after setStickerManager. setVideoDuration affects rows bound
 * after the call, and dispose frees the adapter's bitmaps.
 */
package com.melralin.videocreator.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melralin.videocreator.R;

public class VideoStickerControlBar extends LinearLayout {

	private static final String TAG = "VideoCreator";

	private Context mContext;
	VideoStickerAdapter stickerAdapter;
	ListView stickerList;
	VideoStickerManager stickerManager;
	OnStickerControlBarListener mListener;
	/**
	 * setStickerManager passes its own showType argument through, so this field stays at
	 * Type_Sticker.
	 */
	private int showType = VideoSticker.Type_Sticker;
	public VideoStickerControlBar(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	/**
	 * stickerManager is still null during construction, so the manager branch below is skipped
	 * there.
	 */
	private void initListView() {
		stickerAdapter = new VideoStickerAdapter(mContext);
		stickerAdapter
				.setControlListener(new VideoStickerAdapter.OnStickerControlBarAdapterListener() {

					@Override
					public void onStickerSeekBarChanged(int index,
							int startPos, int endPos,boolean useInteration) {
						if (mListener != null) {
							mListener.onStickerControlChanged(index, startPos,
									endPos);
						}
					}


				});
		if (stickerManager != null) {
			stickerAdapter.setStickerManager(stickerManager,showType);
		}

		stickerList.setAdapter(stickerAdapter);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_sticker_control, this, true);
		stickerList = this.findViewById(R.id.stickerListView);
		findViewById(R.id.sticker_control_bar_add).setOnClickListener(
				new OnAddBtnClicked());
		findViewById(R.id.ly_sticker_control_bar_confirm).setOnClickListener(
				new OnConfirmBtnClicked());
		findViewById(R.id.ly_sticker_control_bar_play).setOnClickListener(
				new OnPlayBtnClicked());
		findViewById(R.id.ly_sticker_control_bar_restart).setOnClickListener(
				new OnReplayBtnClicked());

		initListView();
	}

	/**
	 * After this the adapter has no context, so it produces no more rows.
	 */
	public void dispose(){
		if(stickerAdapter != null){
			stickerAdapter.dispose();
		}
	}
	
	public void setControlListener(OnStickerControlBarListener listener) {
		mListener = listener;
	}
	
	/**
	 * notifyDataSetChanged makes the list rebuild its rows from the new manager and type.
	 */
	public void setStickerManager(VideoStickerManager manager,int showType){
		stickerManager = manager;
		if(stickerAdapter != null){
			stickerAdapter.setStickerManager(stickerManager,showType);
			stickerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rows already shown keep the old duration until they are bound again.
	 */
	public void setVideoDuration(int duration){
		if(stickerAdapter != null){
			stickerAdapter.setVideoDuration(duration);
		}
	}
	
	
	class OnAddBtnClicked implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onStickerControlAddBtnClick();
			}
		}
	}

	/**
	 * The confirm button reports through the close callback.
	 */
	class OnConfirmBtnClicked implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onStickerControlCloseBtnClick();
			}

		}

	}
	
	class OnPlayBtnClicked implements OnClickListener {

		
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onStickerControlPlayBtnClick();
			}
		}
	}
	
	class OnReplayBtnClicked implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onStickerControlReplayBtnClick();
			}

		}

	}

	public interface OnStickerControlBarListener {
		public void onStickerControlChanged(int index, int startPos, int endPos);

		public void onStickerControlAddBtnClick();

		public void onStickerControlCloseBtnClick();

		public void onStickerControlPlayBtnClick();
		
		public void onStickerControlReplayBtnClick();
		
	}

}
