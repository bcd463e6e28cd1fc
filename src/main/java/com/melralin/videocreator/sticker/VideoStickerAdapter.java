/*
 * Adapter for the sticker control list. Each row is a sticker of the current showType from
 * VideoStickerManager. A row has a DoubleSeekBar2 range bar, set from the sticker's startPos and
 * endPos, and a thumbnail. Range changes reach the listener with the row index stored in the bar.
 * Thumbnails are cached in bitmapMap, keyed by image file name for image stickers or "text:<id>"
 * for text stickers, and online images load asynchronously. dispose releases every inflated row's
 * seek bar and recycles all cached and handle bitmaps.
 */
package com.melralin.videocreator.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class VideoStickerAdapter extends BaseAdapter {
	private int curSelectIndex = -1;
	private Context mContext;
	VideoStickerManager stickerManager;
	private OnStickerControlBarAdapterListener mListener;
	private View curSelView = null;
	/**
	 * Every row ever inflated, so dispose can reach their seek bars and images.
	 */
	private List<View> listItems = new ArrayList<View>();
	/**
	 * Owns the cached thumbnails and recycles them in dispose. Keys are image file names or, for
	 * text stickers, e.g. "text:7".
	 */
	private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	/**
	 * The two handle bitmaps are decoded once and shared by every row's seek bar.
	 */
	private Bitmap seekBarLeftBmp;
	private Bitmap seekBarRightBmp;
	private int videoDuration = 0;
	private int showType = VideoSticker.Type_Sticker;
	public VideoStickerAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * With mContext null afterwards, getView returns null for any later row.
	 */
	public void dispose(){
		mContext = null;
		this.mListener = null;
		if(listItems!=null){
			int count = listItems.size();
			for(int i = 0; i < count ; i++){
				View view = listItems.get(i);
				DoubleSeekBar2 seekBar = view.findViewById(R.id.sticker_control_row_seekbar);
				if(seekBar != null){
					seekBar.dispose();
				}
				ImageView imageView = view.findViewById(R.id.sticker_control_row_img);
				if(imageView != null){
					imageView.setImageBitmap(null);
				}
			}
		}
		
		if(seekBarLeftBmp != null){
			if (!seekBarLeftBmp.isRecycled()) {
				seekBarLeftBmp.recycle();
			}
			seekBarLeftBmp = null;
		}
		
		if(seekBarRightBmp != null){
			if (!seekBarRightBmp.isRecycled()) {
				seekBarRightBmp.recycle();
			}
			seekBarRightBmp = null;
		}
		
		
		if(bitmapMap != null){
			Collection<Bitmap>  bitmaps = bitmapMap.values();
			for(Bitmap bitmap : bitmaps){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			bitmapMap.clear();
			
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (stickerManager != null) {
			// Without a manager the list shows no rows.
			count = stickerManager.getCount(showType);
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (stickerManager != null) {
			item = stickerManager.get(position, showType);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mContext == null){
			return null;
		}
		
		View view = convertView;
		// Rows are inflated only when a manager is set. Otherwise the view is nulled just below.
		if (view == null && stickerManager != null) {
			LayoutInflater inflator = LayoutInflater
					.from(mContext);
			view = inflator.inflate(R.layout.view_sticker_control_list_row,
					parent, false);
			listItems.add(view);
		}

		if (stickerManager == null){
			view = null;
		}else
		{
			final VideoSticker vs = (VideoSticker) getItem(position);
			// Decoded again when missing or recycled, for example after dispose.
			if(this.seekBarLeftBmp ==null || seekBarLeftBmp.isRecycled()){
				seekBarLeftBmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.video_cut_left);
			}
			if(this.seekBarRightBmp ==null || seekBarRightBmp.isRecycled()){
				seekBarRightBmp =  BitmapFactory.decodeResource(mContext.getResources(),R.drawable.video_cut_right);
			}
			
			
			DoubleSeekBar2 seekBar = view.findViewById(R.id.sticker_control_row_seekbar);
			if(seekBar != null){
				// The bar keeps its row index, and the seek callback reads it at event time, so it
				// reports the row the bar is bound to now.
				seekBar.setIndexId(position);
				if(vs != null){
					seekBar.setInitValue(vs.startPos, vs.endPos);
				}
				seekBar.setShowText(true);
				seekBar.setOnSeekBarChangeListener(new DoubleSeekBar2.OnSeekBarChangeListener(){

					@Override
					public void onSeek(DoubleSeekBar2 dsb, int left, int right,boolean userInteraction) {
						if(mListener != null){
							int index = dsb.getIndexId();
							mListener.onStickerSeekBarChanged(index, left, right, userInteraction);
						}
					
					}
				});
				seekBar.setBitmap(seekBarLeftBmp, seekBarRightBmp);
				seekBar.setVideoDuration(videoDuration);
				seekBar.invalidate();
			}
			
			
			final ImageView imageView = view.findViewById(R.id.sticker_control_row_img);
			if (imageView != null && vs!= null) {
				// Cleared first so a reused row does not keep the previous sticker's icon while
				// the new one loads; the tag tells a late load which sticker the row shows now.
				imageView.setImageBitmap(null);
				imageView.setTag(vs);
				if(vs.stickerType == VideoSticker.Type_Sticker){
					final WBImageRes stickRes = vs.stickerRes;
					final String path = stickRes.getImageFileName();
					if(path != null && bitmapMap != null){
						if(bitmapMap.containsKey(path)){
							imageView.setImageBitmap(bitmapMap.get(path));
						}
						else {
							Log.i("Test", "path111:" + path);
							if(stickRes.getImageType()  == WBRes.LocationType.ONLINE){
								Log.i("Test", "path:" + path);
								// Loads asynchronously and caches the bitmap only on success, so a
								// failed load is tried again on the next getView. A later load of a
								// path already cached is recycled and the cached bitmap kept.
								stickRes.loadImageBitmap(mContext,new WBImageRes.OnImageLoadListener() {
									
									@Override
									public void onImageLoadFinish(Bitmap bitmap) {
										if (bitmapMap.containsKey(path)) {
											bitmap.recycle();
											bitmap = bitmapMap.get(path);
										} else {
											bitmapMap.put(path, bitmap);
										}
										if (imageView.getTag() == vs) {
											imageView.setImageBitmap(bitmap);
										}
									}

									@Override
									public void onImageLoadFaile() {
										
									}
								});
							}
							else {
								Bitmap itemBitmap = stickRes.getImageBitmap();
								imageView.setImageBitmap(itemBitmap);
								bitmapMap.put(path, itemBitmap);
							}
						}
					}
				}else {
					// Text stickers are cached by id, e.g. StickerID 7 gives key "text:7".
					final String key = String.format("text:%d",vs.StickerID);
					if(bitmapMap != null){
						// The flag forces a fresh 80×80 icon: the cached one is removed and
						// recycled first. The flag is not cleared here, so every bind rebuilds the
						// icon while it stays set.
						if(vs.isNeedReCropIcon){
							if(bitmapMap.containsKey(key)){
								Bitmap bitmap = bitmapMap.remove(key);
								if(bitmap != null && !bitmap.isRecycled()){
									bitmap.recycle();
								}
							}
						}
						if(bitmapMap.containsKey(key)){
							imageView.setImageBitmap(bitmapMap.get(key));
						}else{
							if(vs.sticker != null){
								Bitmap itemBitmap = vs.sticker.getIconBitmap(80, 80);
								if(itemBitmap != null){
									imageView.setImageBitmap(itemBitmap);
									bitmapMap.put(key, itemBitmap);
								}
							}
						}
					}
					
				}
			}

		}
		return view;

	}

	

	public void setControlListener(OnStickerControlBarAdapterListener listener) {
		mListener = listener;
	}

	public void setStickerManager(VideoStickerManager manager,int showType) {
		stickerManager = manager;
		this.showType = showType;
	}
	
	public void setVideoDuration(int duration){
		this.videoDuration = duration;
	}

	/**
	 * index is the row position held by the seek bar; startPos and endPos are the bar's left and
	 * right values.
	 */
	public interface OnStickerControlBarAdapterListener {
		public void onStickerSeekBarChanged(int index, int startPos, int endPos,boolean userInteraction);

	}

}
