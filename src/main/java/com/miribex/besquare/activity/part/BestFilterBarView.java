/*
 * Loads one demo picture from assets and gives it to every filter from FilterSource as the image
 * to render. It lists the filters in a horizontal list whose height follows the bar, and a tap
 * marks and centres the item and reports the FilterRes at that index. dispose detaches the list,
 * clears the adapter, and then recycles the shared demo picture.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.besquare.adapter.FilterAdapter;
import com.miribex.libbecollage.filter.FilterSource;
import com.miribex.libbesquare.R;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

/** The filter list: every filter shown on a demo picture, the chosen one reported. */
public class BestFilterBarView extends RelativeLayout {

    public interface OnFilterBarViewListener {
        void onClose();

        void onFilterSelected(WBRes filterRes, int index);
    }

    private OnFilterBarViewListener listener;
    private WBHorizontalListView listView;
    private FilterAdapter adapter;
    private FilterRes[] filters;
    private Bitmap demoBitmap;

    public BestFilterBarView(Context context, int selectedIndex, int barHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_size_filter, this, true);
        View root = findViewById(R.id.ly_root);
        // The bar is at least 130 dp high; the function area and the adapter items use 30 dp less.
        int height = Math.max(barHeight, ScreenUtils.dip2px(context, 130f));
        root.getLayoutParams().height = height;
        int listHeight = height - ScreenUtils.dip2px(context, 30f);
        findViewById(R.id.function_area).getLayoutParams().height = listHeight;

        demoBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/img_filter_demo.png");
        FilterSource source = new FilterSource(context);
        filters = new FilterRes[source.getCount()];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = (FilterRes) source.getRes(i);
            // All filters share this one bitmap, so dispose recycles it once rather than per
            // filter.
            filters[i].setSrcBitmap(demoBitmap);
        }
        adapter = new FilterAdapter(context, filters, listHeight);
        adapter.setSelectedPosition(selectedIndex);
        listView = findViewById(R.id.filter_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Centres the tapped item: with 120 px items in a 600 px list, position 3 scrolls
                // to 360 - 240 = 120.
                listView.scrollTo(position * view.getWidth() - (listView.getWidth() - view.getWidth()) / 2);
                if (listener != null) {
                    // The filters array and the adapter share the same order, so one position
                    // indexes both.
                    listener.onFilterSelected(filters[position], position);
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

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.clearItems();
        // The shared picture is recycled last, after the list is detached and the adapter cleared.
        if (demoBitmap != null && !demoBitmap.isRecycled()) {
            demoBitmap.recycle();
        }
    }
}
