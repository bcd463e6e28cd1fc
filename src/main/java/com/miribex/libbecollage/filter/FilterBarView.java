/*
 * Filter picker bar. It inflates its layout and sizes the root and the list area. It fills a
 * horizontal list with every FilterSource filter, all sharing one preview bitmap, and forwards
 * taps and the close button to a FilterBarViewListener. All setup happens in the constructor
 * through initView. A tap keeps selectedPosition, the adapter highlight and the list scroll in
 * step.
 */
package com.miribex.libbecollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

public class FilterBarView extends RelativeLayout {
    private Context context;
    protected WBHorizontalListView listView;
    private FilterBarViewListener listener;
    private FilterSource filterSource;
    private int selectedPosition = 0;
    int barHeight = 0;
    protected Bitmap sourceBitmap;
    protected FilterItemAdapter adapter;
    private int functionAreaHeight = 0;

    public FilterBarView(Context context, int selectedPosition, int barHeight, Bitmap srcBmp) {
        super(context);
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.barHeight = barHeight;
        this.sourceBitmap = srcBmp;
        // The fields are stored before initView runs, because it reads barHeight, selectedPosition
        // and sourceBitmap.
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_filter, this, true);

        RelativeLayout rLayoutRoot = findViewById(R.id.ly_root);
        RelativeLayout.LayoutParams rootLayoutParams = (LayoutParams) rLayoutRoot.getLayoutParams();
        // The root is never shorter than the dip2px value for 130. If that gives 260 and barHeight
        // is 200, the height becomes 260. The function area then gets 260 minus the value for 30
        // (say 60), which is 200.
        int h = ScreenUtils.dip2px(context, 60f + 70f);
        if (barHeight > h) {
            rootLayoutParams.height = barHeight;
        } else {
            rootLayoutParams.height = h;
        }

        functionAreaHeight = rootLayoutParams.height - ScreenUtils.dip2px(context, 30f);

        // An empty click listener makes the root clickable, so taps on the bar are consumed
        // instead of reaching views behind it.
        rLayoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });


        RelativeLayout functionArea = findViewById(R.id.function_area);
        LayoutParams areaLayoutParams = (LayoutParams) functionArea.getLayoutParams();
        areaLayoutParams.height = functionAreaHeight;
        filterSource = new FilterSource(getContext());
        listView = this.findViewById(R.id.filter_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    FilterRes item = (FilterRes) adapter.getItem(position);
                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                    // The listener runs before the local selection changes, so during
                    // onItemSelected selectedPosition still holds the previous value.
                    selectedPosition = position;
                    adapter.setSelectedPosition(position);
                    if (listView != null) {
                        // The offset is the tapped cell's centre minus half the screen width,
                        // taking each cell as the dip2px value for 80 wide. With 160 and a 1080
                        // screen, position 5 gives 800 + (160 - 1080) / 2 = 340.
                        int v = position * ScreenUtils.dip2px(FilterBarView.this.context, 80f) + (ScreenUtils.dip2px(FilterBarView.this.context, 80f) - ScreenUtils.getScreenWidth(FilterBarView.this.context)) / 2;
                        listView.scrollTo(v);
                    }
                }
            }
        });

        int count = filterSource.getCount();
        FilterRes[] items = new FilterRes[count];
        // Without a caller bitmap, the demo image from assets is used, and every FilterRes gets
        // the same Bitmap instance.
        if (sourceBitmap == null) {
            sourceBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/img_filter_demo.png");
        }
        for (int i = 0; i < count; i++) {
            items[i] = (FilterRes) filterSource.getRes(i);
            items[i].setSrcBitmap(sourceBitmap);
        }
        if (adapter == null) {
            adapter = new FilterItemAdapter(getContext(), items, functionAreaHeight);
            adapter.setSelectedPosition(selectedPosition);
        }
        listView.setAdapter(adapter);

        this.findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * Detaches the adapter from the list before recycling the bitmaps in its view holders.
     * Afterwards adapter is null, so the item click handler does nothing.
     */
    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.recycleViews();
            adapter = null;
        }
    }

    public void setOnFilterBarViewListener(FilterBarViewListener listener) {
        this.listener = listener;
    }

    public interface FilterBarViewListener {
        public void onItemSelected(WBRes item, int position);

        public void onClose();
    }
}
