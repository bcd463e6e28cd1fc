/*
 * Feeds the strip of sticker group icons from the shared StickerGroupManager. Every row holder it
 * binds is kept, so recycle can free their bitmaps. A map from position to row lets selectPosition
 * move the selection mask at once. selectPosition then recycles all tracked rows and calls
 * notifyDataSetChanged, so getView reloads each row's icon and mask.
 */
package com.miribex.libbecollage.widget.sticker;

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

public class StickerGroupAdapter extends BaseAdapter {
    private StickerGroupManager groupManager;
    /**
     * The row whose mask is shown; it starts at the first group.
     */
    private int selectedPosition = 0;

    private static class GroupViewHolder {
        public ImageView image;
        public ImageView mask;
        public View layout;

        public void recycle() {
            recycleImage(image);
            recycleImage(mask);
        }

        /**
         * Clears the view before recycling, so it never draws a recycled bitmap. The drawable must
         * be a BitmapDrawable, because the cast throws ClassCastException otherwise.
         */
        private void recycleImage(ImageView img) {
            if (img != null) {
                Drawable drawable = img.getDrawable();
                img.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public StickerGroupAdapter(Context context) {
        groupManager = StickerGroupManager.getInstance(context);
        holders = new ArrayList<GroupViewHolder>();
        this.context = context;
    }

    public void recycle() {
        if (holders != null) {
            if (holders.size() > 0) {
                for (int i = 0; i < holders.size(); i++) {
                    holders.get(i).recycle();
                }
                // getView tracks each row again when it binds it.
                holders.clear();
            }
        }
    }

    /**
     * The mask that is currently visible. It is hidden before another mask is shown, so only one
     * is visible at a time.
     */
    ImageView selectedMask;
    /**
     * Filled by getView. A reused row stays under every position it was bound to, so an entry may
     * now show a different group.
     */
    HashMap<Integer, View> itemViews = new HashMap<Integer, View>();

    public void selectPosition(int pos) {
        selectedPosition = pos;
        View layoutView = itemViews.get(pos);
        if (layoutView != null) {
            GroupViewHolder holder = (GroupViewHolder) layoutView.getTag();
            ImageView mask = holder.mask;
            // Hides the old mask only when a different row is chosen. Selecting the same row again
            // just shows its mask again.
            if (mask != selectedMask) {
                if (selectedMask != null) {
                    selectedMask.setVisibility(View.INVISIBLE);
                    selectedMask.invalidate();
                }
                selectedMask = mask;
            }

            if (selectedMask != null) {
                selectedMask.setVisibility(View.VISIBLE);
                selectedMask.invalidate();
            }
        }

        // Frees all tracked icons. Rebinding through notifyDataSetChanged then loads them again
        // and sets each mask from selectedPosition.
        recycle();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupManager != null ? groupManager.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groupManager != null ? groupManager.getGroup(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private List<GroupViewHolder> holders;
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        GroupViewHolder holder = null;
        // New rows get a holder stored as their tag. Reused rows keep the holder they already
        // carry.
        if (result == null) {
            result = LayoutInflater.from(context).inflate(R.layout.sticker_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.image = result.findViewById(R.id.img_sticker_item);
            holder.mask = result.findViewById(R.id.img_mask);
            holder.layout = result.findViewById(R.id.ly_image);
            result.setTag(holder);
            holders.add(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
            // recycle() cleared the list, so a reused row is tracked again here.
            if (holder != null && !holders.contains(holder)) {
                holders.add(holder);
            }
        }
        // A convertView without a holder tag yields no row.
        if (holder == null)
            return null;
        // Frees the icon left from this row's previous binding before the new one is set.
        holder.recycle();
        if (groupManager != null) {
            holder.image.setImageBitmap(groupManager.getGroup(position).getIconBitmap());
        }
        if (position == selectedPosition) {
            holder.mask.setVisibility(View.VISIBLE);
            selectedMask = holder.mask;
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }

        itemViews.put(position, result);
        return result;
    }
}
