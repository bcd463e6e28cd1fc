/*
 * Adapts a WBRes array to views. Each getView builds a fresh box of the item size holding a square
 * icon, decodes that item's icon, and paints the box white when it is the selected position. Every
 * decoded icon is kept in a list so that dispose can recycle them all at once.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

/** Icons of a resource list; the selected one is framed. Sizes are in dp. */
public class WBResAdapter extends BaseAdapter {

    protected final Context context;
    private final WBRes[] items;
    private final List<Bitmap> icons = new ArrayList<>();
    protected int itemWidth = 60;
    protected int itemHeight = 60;
    protected int iconSize = 50;
    private int selected = -1;

    public WBResAdapter(Context context, WBRes[] items) {
        this.context = context;
        this.items = items;
    }

    public void setImageSize(int width, int height) {
        // The icon stays square and uses the smaller side, so 80 by 50 gives 50.
        iconSize = Math.min(width, height);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Recycles every icon handed out. */
    public void dispose() {
        // Icons still set on views are recycled as well, and a recycled bitmap can no longer be
        // drawn.
        for (Bitmap b : icons) {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
        icons.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds new views and decodes a new bitmap. The
        // icons list grows by one for each call that finds an icon.
        LinearLayout box = new LinearLayout(context);
        box.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, itemWidth),
                ScreenUtils.dip2px(context, itemHeight)));
        box.setGravity(android.view.Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = ScreenUtils.dip2px(context, iconSize);
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        // WBRes needs its context before it can decode an icon.
        items[position].setContext(context);
        Bitmap bitmap = items[position].getIconBitmap();
        if (bitmap != null) {
            icons.add(bitmap);
            icon.setImageBitmap(bitmap);
        }
        box.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        return box;
    }
}
