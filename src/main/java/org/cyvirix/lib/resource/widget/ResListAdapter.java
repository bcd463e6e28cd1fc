/*
 * Lets callers set item width, height and icon size in one call, and select by position; both
 * redraw the list.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;

import org.cyvirix.lib.resource.WBRes;

/** A WBResAdapter whose item and icon sizes are set together (dp). */
public class ResListAdapter extends WBResAdapter {

    public ResListAdapter(Context context, WBRes[] items) {
        super(context, items);
    }

    /**
     * All three values are dp, converted by ScreenUtils when views are built.
     */
    public void setItemSize(int width, int height, int icon) {
        itemWidth = width;
        itemHeight = height;
        iconSize = icon;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        setSelectPosition(position);
    }
}
