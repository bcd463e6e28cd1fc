/*
 * Lists sticker group icons for a horizontal strip and marks one as selected by showing a mask
 * image over it. Each bind loads a fresh icon bitmap from the group provider after recycling the
 * bitmap the reused row held. Every holder is tracked so that recycleHolders can free all icons at
 * once. viewCache remembers the last row bound per position, so setSelectedPosition can move the
 * mask without waiting for a rebind; selectedImage is the mask currently shown.
 */
package com.miribex.besquare.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贴纸组列表适配器
 */
public class StickerGroupAdapter extends BaseAdapter {

    /**
     * Mask view that is visible now; setSelectedPosition hides it before showing another.
     */
    ImageView selectedImage;

    private static class GroupViewHolder {
        public ImageView icon;
        public View container;
        public ImageView mask;

        /**
         * Clears the view before recycling so it never draws a recycled bitmap; the drawable is
         * assumed to be the BitmapDrawable that setImageBitmap created in getView.
         */
        private void recycleImage(ImageView image) {
            if (image != null) {
                Drawable drawable = image.getDrawable();
                image.setImageBitmap(null);
                if (null != drawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(icon);
            recycleImage(mask);
        }
    }

    private StickerGroupProvider stickerProvider;
    private int selectedPosition = 0;
    /**
     * Keyed by position; a reused row view can stay stored under an older position as well as
     * under the one it was last bound to.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();
    private Context context;
    /**
     * Holders bound since the last recycleHolders call.
     */
    private List<GroupViewHolder> holders;

    public StickerGroupAdapter(Context c) {
        stickerProvider = StickerGroupProvider.getInstance(c);
        holders = new ArrayList<GroupViewHolder>();
        this.context = c;
    }

    /**
     * Recycles the bitmaps of every tracked holder and forgets them. A holder is tracked again
     * when its row is bound next.
     */
    public void recycleHolders() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).recycle();
            }
            holders.clear();
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        View v = viewCache.get(selectedPosition);
        if (v != null) {
            GroupViewHolder holder = (GroupViewHolder) v.getTag();
            // Only a different mask is hidden; if the same mask is selected again, it simply stays
            // visible.
            if (holder.mask != selectedImage) {
                if (selectedImage != null) {
                    selectedImage.setVisibility(View.INVISIBLE);
                    selectedImage.invalidate();
                }
                selectedImage = holder.mask;
            }
            if (selectedImage != null) {
                selectedImage.setVisibility(View.VISIBLE);
                selectedImage.invalidate();
            }
        }

        // Every tracked icon is freed, then notifyDataSetChanged makes the list rebind its rows,
        // which reloads the icons and sets each mask from selectedPosition.
        recycleHolders();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickerProvider != null ? stickerProvider.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stickerProvider != null ? stickerProvider.getGroup(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        GroupViewHolder holder = null;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(this.context);
            v = vi.inflate(R.layout.sticker_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.icon = v.findViewById(R.id.img_sticker_item);
            holder.mask = v.findViewById(R.id.img_mask);
            holder.container = v.findViewById(R.id.ly_image);
            v.setTag(holder);
            holders.add(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
            if (holder != null && !holders.contains(holder)) {
                holders.add(holder);
            }
        }
        if (holder == null) {
            return null;
        }
        // Frees the bitmap from the row's previous bind, since getIconBitmap loads a new one on
        // each call.
        holder.recycle();

        if (stickerProvider != null) {
            StickerImage stickerGroup = stickerProvider.getGroup(position);
            holder.icon.setImageBitmap(stickerGroup.getIconBitmap());
        }
        // Both branches set visibility because a reused row may still show the mask from another
        // position.
        if (position == selectedPosition) {
            holder.mask.setVisibility(View.VISIBLE);
            selectedImage = holder.mask;
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        viewCache.put(position, v);
        return v;
    }
}
