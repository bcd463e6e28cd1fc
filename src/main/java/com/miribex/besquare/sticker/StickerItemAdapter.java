/*
 * Adapts one StickerMode's sticker provider to a grid, binding each cell to a freshly loaded icon
 * bitmap. Rows are tracked as holders so recycleHolders can free every bitmap they show, and a
 * reused row recycles its old bitmap before taking the new one. setMode swaps the provider;
 * StickerPagerAdapter calls it right after construction to replace the default STICKER1 provider.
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

import com.miribex.besquare.sticker.BestStickerModeManager.StickerMode;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

public class StickerItemAdapter extends BaseAdapter {

    /**
     * Holds the cell's image view; recycle clears the view and frees its bitmap, assuming it is a
     * BitmapDrawable from setImageBitmap.
     */
    private static class ItemViewHolder {
        public ImageView image;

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
            recycleImage(image);
        }
    }


    private Context context;
    private StickerProvider stickers;
    private StickerMode mode = StickerMode.STICKER1;

    /**
     * Rows bound since recycleHolders last emptied the list.
     */
    private List<ItemViewHolder> holders;

    public StickerItemAdapter(Context c) {
        context = c;
        holders = new ArrayList<ItemViewHolder>();
        stickers = BestStickerModeManager.getStickerProvider(context, mode);
    }

    public void recycleHolders() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).recycle();
            }
            holders.clear();
        }
    }

    /**
     * Changes only the provider; the adapter does not notify its view, so the change shows on the
     * next rebind.
     */
    public void setMode(StickerMode mode) {
        this.mode = mode;

        stickers = BestStickerModeManager.getStickerProvider(context, this.mode);

    }

    @Override
    public int getCount() {
        return stickers != null ? stickers.getCount() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; click handlers look stickers up through the provider
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        ItemViewHolder holder = null;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.sticker_item, viewGroup, false);
            holder = new ItemViewHolder();
            holder.image = v.findViewById(R.id.img_item);
            v.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ItemViewHolder) v.getTag();
            // A reused row is tracked again after recycleHolders has forgotten it.
            if (!holders.contains(holder)) {
                holders.add(holder);
            }
        }

        // Frees the bitmap from this row's previous bind, since getIconBitmap below decodes a new
        // one.
        holder.recycle();

        if (stickers != null) {
            // position must fall within the provider's count, which getCount reports to the grid.
            Bitmap bitmap = stickers.getSticker(position).getIconBitmap();
            holder.image.setImageBitmap(bitmap);
        }
        return v;
    }
}
