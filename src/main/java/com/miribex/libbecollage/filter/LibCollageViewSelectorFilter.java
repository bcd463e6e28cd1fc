/*
 * Horizontal filter selector built on FilterViewScrollSelectorBase. The constructor inflates its
 * layout, finds the list and fills it from FilterSource through setDataAdapter, which wraps each
 * FilterRes, given the current srcBitmap, in a CollageTemplateAdapter. Taps mark the selection and
 * report the resource to onFilterChangedListener. setSrcBitmap affects only items built by a later
 * setDataAdapter call; the constructor's call runs while srcBitmap is still null.
 */
package com.miribex.libbecollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.widget.background.CollageTemplateAdapter;

import org.cyvirix.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase {


    private Bitmap srcBitmap;
    /**
     * Passed to CollageTemplateAdapter as its size argument.
     */
    private int size;

    CollageTemplateAdapter filterAdapter;
    FilterSource filterSource;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs, int size) {
        super(context, attrs);
        this.size = size;
        filterSource = new FilterSource(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_lib_collage_sel_filter, this, true);
        listView = findViewById(R.id.horizontalListView2);
        setDataAdapter(filterSource);
    }

    /**
     * Scales the bitmap so its shorter side equals size and crops the centre square.
     * Returns the bitmap unchanged when either side is not larger than size.
     */
    public static Bitmap scaleCropBitmap(Bitmap originalBmp, int size) {
        Bitmap scaledBmp = null;
        if (originalBmp == null || size <= 0) {
            return scaledBmp;
        }

        int originalWidth = originalBmp.getWidth();
        int originalHeight = originalBmp.getHeight();

        if (originalWidth <= size || originalHeight <= size) {
            return originalBmp;
        }

        int descWidth = 0;
        int descHeight = 0;
        if (originalWidth > originalHeight) {
            // The longer side is scaled by size over the shorter side with integer division.
            // 400x300 at size 130 gives 400 * 130 / 300 = 173 by 130, and the crop starts at x =
            // (173 - 130) / 2 = 21, y = 0. A square input takes the else branch and scales to
            // exactly size by size.
            descWidth = Math.max(originalWidth, originalHeight) * size / Math.min(originalWidth, originalHeight);
            descHeight = size;
        } else {
            descWidth = size;
            descHeight = Math.max(originalWidth, originalHeight) * size / Math.min(originalWidth, originalHeight);
        }

        try {
            Bitmap bmp = Bitmap.createScaledBitmap(originalBmp, descWidth, descHeight, true);
            int x = (descWidth - size) / 2;
            int y = (descHeight - size) / 2;
            scaledBmp = Bitmap.createBitmap(bmp, x, y, size, size);
            bmp.recycle();
        } catch (Exception e) {
            scaledBmp = null;
        }
        return scaledBmp;
    }


    public void release() {
        if (filterSource != null) {
            filterSource = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (filterAdapter != null) {
            // Bitmaps held by the adapter are freed after it has been detached from the list.
            filterAdapter.recycleAll();
        }
        filterAdapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // filterAdapter is replaced on every setDataAdapter call, so the position is resolved
        // against the current list.
        WBRes res = (WBRes) filterAdapter.getItem(position);
        filterAdapter.setSelectedPosition(position);
        if (onFilterChangedListener != null) {
            onFilterChangedListener.onFilterChanged(res, "", filterAdapter.getCount(), position);
        }
    }

    @Override
    public void setDataAdapter(ResourceProvider source) {
        // Each entry must be a FilterRes, or the cast throws ClassCastException.
        int count = source.getCount();
        FilterRes[] items = new FilterRes[count];

        for (int i = 0; i < count; i++) {
            items[i] = (FilterRes) source.getRes(i);
            items[i].setSrcBitmap(srcBitmap);
        }

        // The previous adapter's bitmaps are recycled before it is replaced, and the click
        // listener is registered again on each call.
        if (filterAdapter != null) {
            filterAdapter.recycleAll();
        }
        filterAdapter = null;
        filterAdapter = new CollageTemplateAdapter(getContext(), items, size);
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        // Stores a 130-pixel square centre crop, or null when the input is null.
        this.srcBitmap = scaleCropBitmap(srcBitmap, 130);
    }
}
