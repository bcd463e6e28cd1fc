/*
 * Lists template previews from a fixed WBRes array. Each row holds a main icon and an overlay copy
 * of it and is at least 100 dp tall. The selected row shows its overlay and hides its main image,
 * while the others do the reverse. getView binds rows and records them in viewCache by position,
 * and setSelectedPosition uses that map with the currentMainView, currentOverlayView and
 * lastMainView fields to swap the highlight between visible rows.
 */
package com.miribex.libbecollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libbecollage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

public class CollageTemplateAdapter extends BaseAdapter {
	private WBRes[] resources;
	private Context context;
	private LayoutInflater inflater;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private int itemHeight;
	private int selectedPos = 0;

	ImageView currentMainView;
	ImageView currentOverlayView;
	ImageView lastMainView;

	public CollageTemplateAdapter(Context context, WBRes[] resources,
			int itemHeight) {
		this.context = context;
		this.itemHeight = itemHeight;
		this.resources = resources;
		// Heights below 100 dp are raised to it. At density 2, a request of 150 px becomes 200 px,
		// while 250 px stays.
		if (this.itemHeight < ScreenUtils.dip2px(
				this.context, 100)) {
			this.itemHeight = ScreenUtils.dip2px(this.context,
					100);
		}
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Frees row bitmaps and forgets the holders, but leaves resources and viewCache as they are.
	 */
	public void recycleAll() {
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder holder = holders.get(i);
			holder.recycle();
		}
		holders.clear();
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		// If the row is not cached, only selectedPos changes, and getView applies it on the next
		// bind.
		View convertView = null;
		convertView = viewCache.get(Integer.valueOf(pos));
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ImageView mainView = holder.mainView;
			ImageView overlayView = holder.overlayView;
			// lastView is the same view as mainView, so lastMainView always equals
			// currentMainView. The paired calls therefore leave the old row with its main image
			// visible and overlay hidden, and the new row with its overlay visible and main image
			// hidden.
			ImageView lastView = holder.mainView;
			if (mainView != currentMainView) {
				if (currentMainView != null) {
					currentMainView.setVisibility(View.INVISIBLE);
					currentMainView.invalidate();

					currentOverlayView.setVisibility(View.INVISIBLE);
					currentOverlayView.invalidate();

					lastMainView.setVisibility(View.VISIBLE);
					lastMainView.invalidate();
				}
				currentMainView = mainView;
				currentOverlayView = overlayView;
				lastMainView = lastView;
			}
			if (currentMainView != null) {
				currentMainView.setVisibility(View.VISIBLE);
				currentMainView.invalidate();

				currentOverlayView.setVisibility(View.VISIBLE);
				currentOverlayView.invalidate();

				lastMainView.setVisibility(View.INVISIBLE);
				lastMainView.invalidate();
			}
		}
	}

	@Override
	public int getCount() {
		return resources != null ? resources.length : 0;
	}

	@Override
	public Object getItem(int pos) {
		return resources != null ? resources[pos] : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.collage_template_collage_item, parent, false);

			ViewGroup lyItem = convertView
					.findViewById(R.id.ly_item);
			ViewGroup.LayoutParams param = lyItem
					.getLayoutParams();
			// Set once when the row is inflated; recycled rows keep it.
			param.height = itemHeight;
			lyItem.setLayoutParams(param);

			ImageView mainView = convertView
					.findViewById(R.id.img_main);
			ImageView overlayView = convertView
					.findViewById(R.id.img_selected);

			vh = new ViewHolder();
			vh.mainView = mainView;
			vh.overlayView = overlayView;

			convertView.setTag(vh);
			holders.add(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (vh != null) {
			if (resources != null) {
				// Clears both images before binding, recycling the bitmaps they held.
				vh.recycle();
				WBRes res = resources[pos];
				// The resource gets this adapter's context before its icon is loaded.
				res.setContext(context);
				vh.mainView.setImageBitmap(res.getIconBitmap());
				vh.overlayView.setImageBitmap(res.getIconBitmap());

				if (pos == selectedPos) {
					vh.overlayView.setVisibility(View.VISIBLE);
					vh.mainView.setVisibility(View.INVISIBLE);

					// Recording the bound selected row lets a later setSelectedPosition hide it.
					currentMainView = vh.mainView;
					currentOverlayView = vh.overlayView;
					lastMainView = vh.mainView;
				} else {
					vh.overlayView.setVisibility(View.INVISIBLE);
					vh.mainView.setVisibility(View.VISIBLE);
				}
			}
			// A reused row no longer shows the position it was cached under.
			viewCache.values().remove(convertView);
			viewCache.put(pos, convertView);
		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * Holds the two image views of a row. recycle clears both and recycles the bitmaps their
	 * drawables held.
	 */
	private static class ViewHolder {
		public ImageView mainView;
		public ImageView overlayView;

		private void recycleImage(ImageView img) {
			if (img != null) {
				Drawable drawable = img.getDrawable();
				img.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable bmpdraw = (BitmapDrawable) drawable;
					bmpdraw.setCallback(null);
					Bitmap bitmap = bmpdraw.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}

		public void recycle() {
			recycleImage(mainView);
			recycleImage(overlayView);
		}
	}
}
