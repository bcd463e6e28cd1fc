/*
 * Builds the leak list from LeakResources into an array and shows it in a FilterAdapter that is at
 * least 130 dp high. A tap reports the tapped item, cast to WBImageRes, together with its index.
 * The close button forwards onClose, and dispose detaches the list and clears the adapter.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.besquare.adapter.FilterAdapter;
import com.miribex.besquare.manager.LeakResources;
import com.miribex.libbesquare.R;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

/** The light-leak list: ORI (none) and the leak overlays, the chosen one reported. */
public class BestLeakBarView extends FrameLayout {

    public interface OnLeakChangeListener {
        void onClose();

        void onLeakChanged(WBImageRes leak, int index);
    }

    private OnLeakChangeListener listener;
    private WBHorizontalListView listView;
    private FilterAdapter adapter;
    private int hueProgress;

    public BestLeakBarView(Context context, int selectedIndex, int barHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.besquare_view_list_bar, this, true);
        int height = Math.max(barHeight, ScreenUtils.dip2px(context, 130f));
        findViewById(R.id.ly_root).getLayoutParams().height = height;
        LeakResources leaks = new LeakResources(context);
        leaks.initItems();
        // Made final so the click listener indexes the same snapshot that the adapter shows.
        final WBRes[] items = new WBRes[leaks.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = leaks.getRes(i);
        }
        adapter = new FilterAdapter(context, items, height - ScreenUtils.dip2px(context, 30f));
        adapter.setSelectedPosition(selectedIndex);
        listView = findViewById(R.id.bar_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the filter and background bars, this bar does not scroll to centre the
                // tapped item.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    // The cast needs every leak entry to be a WBImageRes; any other resource class
                    // would throw here.
                    listener.onLeakChanged((WBImageRes) items[position], position);
                }
            }
        });
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /** The hue of the leak, in degrees. */
    public void setHueProgress(int hue) {
        this.hueProgress = hue;
    }

    public void setOnLeakChangeListener(OnLeakChangeListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.clearItems();
    }
}
