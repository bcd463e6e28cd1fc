/*
 * Feeds a horizontal list of background swatches: solid colours, two-colour gradients and image
 * icons, all taken from the shared BackgroundResManager. The items are the manager's own WBRes
 * objects, so applyColor and applyGradient change what later bindings show. getView binds each row
 * and records it in viewCache under its position. That lets setSelectedPosition move the highlight
 * between visible rows without rebinding, with selectedView and selectedOverlay tracking the
 * highlighted row. recycleHolders empties the list and frees the bitmaps held by every row
 * created.
 */
package com.miribex.libbecollage.widget.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;
import com.miribex.libbecollage.view.BorderImageView;

public class BackgroundIconAdapter extends BaseAdapter {
	private Context context;
	private List<WBRes> items = new ArrayList<WBRes>();
	int iconSize;
	int iconMargin;
	int iconCorner;
	/**
	 * Every holder ever created by getView, kept so recycleHolders can release all of them.
	 */
	private List<ViewHolder> holders = new ArrayList<BackgroundIconAdapter.ViewHolder>();
	/**
	 * Defaults to 0, so the first item is highlighted until another position is chosen.
	 */
	private int selectedPos;
	private BorderImageView selectedView;
	private ImageView selectedOverlay;

	public BackgroundIconAdapter(Context context, int itemWidth) {
		this.context = context;
		iconSize = ScreenUtils.dip2px(context, 50);
		loadItems(itemWidth);
	}

	/**
	 * Clears items before walking the holders, so getCount reports 0 afterwards. Each row's image
	 * bitmap and cached icon bitmap are recycled, and the holder list is emptied.
	 */
	public void recycleHolders() {
		if (items != null) {
			items.clear();
		}
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder holder = holders.get(i);
			BitmapDrawable drawable = (BitmapDrawable) holder.iconView
					.getDrawable();
			if (drawable != null) {
				holder.iconView.setBackgroundResource(0);
				drawable.setCallback(null);
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			holder.iconView.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
			holder.recycle();
		}
		holders.clear();
	}

	public void loadItems(int itemWidth) {
		// Starts from an empty list and refills it in the manager's order, so position i here is
		// position i in the manager.
		this.recycleHolders();
		BackgroundResManager resManager = BackgroundResManager.getInstance(context);
		if (resManager != null) {
			for (int i = 0; i < resManager.getCount(); i++) {
				WBRes res = resManager.getRes(i);
				items.add(res);
			}
		}
	}

	/**
	 * Arguments are in dp and stored in pixels; for example, 60 on a density-2 screen becomes 120.
	 */
	public void setSizes(int iconsize, int iconmargin, int iconcorner) {
		this.iconSize = ScreenUtils.dip2px(context, iconsize);
		this.iconMargin = ScreenUtils.dip2px(context, iconmargin);
		this.iconCorner = ScreenUtils.dip2px(context, iconcorner);
	}

	/**
	 * Mutates the shared resource in place; null and non-colour resources are ignored.
	 */
	public void applyColor(WBRes res, int color) {
		if (res != null && res instanceof WBColorRes) {
			((WBColorRes) res).setColor(color);
		}
	}

	public void applyGradient(WBRes res, int startColor, int endColor) {
		if (res != null && res instanceof GradientBackgroundRes) {
			((GradientBackgroundRes) res).setColors(new int[] { startColor,
					endColor });
		}
	}

	/**
	 * If the row for pos is not in viewCache, only selectedPos changes, and getView applies the
	 * highlight when it next binds that position. Otherwise the previous cover and overlay are
	 * hidden and the new ones shown. selectedView and selectedOverlay are always assigned
	 * together, so a non-null selectedView means selectedOverlay is set too.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		View convertView = null;
		convertView = viewCache.get(Integer.valueOf(pos));

		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			BorderImageView iconView = holder.coverView;
			ImageView selected = holder.selectedIcon;
			if (iconView != selectedView) {
				if (selectedView != null) {
					selectedView.setVisibility(View.INVISIBLE);
					selectedView.invalidate();
					selectedOverlay.setVisibility(View.INVISIBLE);
					selectedOverlay.invalidate();
				}
				selectedView = iconView;
				selectedOverlay = selected;
			}
			if (selectedView != null) {
				selectedView.setVisibility(View.VISIBLE);
				selectedView.invalidate();
				selectedOverlay.setVisibility(View.VISIBLE);
				selectedOverlay.invalidate();
			}

		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps each position to its row view. Because a row is removed before each put, it sits under
	 * at most one position.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	@SuppressLint("NewApi")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collage_view_image_bg_icon_item, parent, false);
			vh = new ViewHolder();
			vh.iconView = convertView
					.findViewById(R.id.img_icon);
			vh.coverView = convertView
					.findViewById(R.id.img_cover);
			vh.selectedIcon = convertView
					.findViewById(R.id.img_selected);
			vh.container = convertView
					.findViewById(R.id.FrameLayout1);
			convertView.setTag(vh);
			holders.add(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.recycle();

		WBRes res = items.get(pos);
		if (res instanceof WBColorRes) {
			WBColorRes colorRes = (WBColorRes) res;
			ColorDrawable drawable = new ColorDrawable(colorRes.getColor());
			// If read before any layout pass, these are 0, giving the drawable empty bounds.
			int width = vh.iconView.getWidth();
			int height = vh.iconView.getHeight();
			drawable.setBounds(0, 0, width, height);

			// Above API 16 setBackground is used; API 16 and below take setBackgroundDrawable. The
			// same drawable goes on both views.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				vh.iconView.setBackground(drawable);
				vh.coverView.setBackground(drawable);
			} else {
				vh.iconView.setBackgroundDrawable(drawable);
				vh.coverView.setBackgroundDrawable(drawable);
			}

		} else if (res instanceof GradientBackgroundRes) {
			Drawable drawable1 = ((GradientBackgroundRes) res).getGradientDrawable();

			int width = vh.iconView.getWidth();
			int height = vh.iconView.getHeight();
			drawable1.setBounds(0, 0, width, height);

			// newDrawable builds a separate drawable from the gradient's constant state, which is
			// then set on both views.
			GradientDrawable drawable = (GradientDrawable) drawable1
					.getConstantState().newDrawable();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				vh.iconView.setBackground(drawable);
				vh.coverView.setBackground(drawable);
			} else {
				vh.iconView.setBackgroundDrawable(drawable);
				vh.coverView.setBackgroundDrawable(drawable);
			}
		} else {
			// Any item that is neither a colour nor a gradient is treated as a WBImageRes.
			WBImageRes builtInRes = (WBImageRes) res;
			// The bitmap from the row's previous binding is recycled before the new icon is
			// loaded. Both views then show the same bitmap.
			if (vh.bitmap != null && !vh.bitmap.isRecycled()) {
				vh.bitmap.recycle();
			}
			vh.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vh.bitmap = null;
			vh.bitmap = builtInRes.getIconBitmap();
			vh.iconView.setImageBitmap(vh.bitmap);
			vh.coverView.setImageBitmap(vh.bitmap);
		}
		// Binding the selected row also points selectedView and selectedOverlay at it, so a later
		// setSelectedPosition hides this row.
		if (pos == selectedPos) {
			vh.coverView.setVisibility(View.VISIBLE);
			vh.selectedIcon.setVisibility(View.VISIBLE);
			selectedView = vh.coverView;
			selectedOverlay = vh.selectedIcon;
		} else {
			vh.coverView.setVisibility(View.INVISIBLE);
			vh.selectedIcon.setVisibility(View.INVISIBLE);
		}
		vh.coverView.invalidate();
		vh.selectedIcon.invalidate();
		// A reused row no longer shows the position it was cached under.
		viewCache.values().remove(convertView);
		viewCache.put(pos, convertView);
		return convertView;
	}

	/**
	 * Views of one row. iconView shows the swatch, coverView repeats it and is visible only on the
	 * selected row, and selectedIcon is the selection mark. bitmap is the icon loaded for image
	 * items.
	 */
	public final class ViewHolder {
		public BorderImageView iconView;
		public BorderImageView coverView;
		public ImageView selectedIcon;
		public Bitmap bitmap;
		public View container;

		/**
		 * Clears the view's image before recycling the bitmap of the drawable it held.
		 */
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
			recycleImage(iconView);
			recycleImage(coverView);
			recycleImage(selectedIcon);
		}
	}
}
