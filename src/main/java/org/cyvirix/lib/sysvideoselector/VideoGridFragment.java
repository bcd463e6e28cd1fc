/*
 * Builds a grid of square video cells in code, without a layout file, and ties it to a thumbnail
 * adapter. The caller sets items, context and listener, usually before the view is made;
 * onCreateView gives the current list to the adapter, and later setItems calls with refresh push
 * new lists. A fling stops the adapter's items, and coming to rest starts them again and redraws.
 * releaseResources only stops them, while dispose detaches the grid for good.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;

/**
 * The picker's grid of videos, three to a row. A tap reports the video to the listener; the
 * thumbnail loader pauses while the grid flings.
 */
public class VideoGridFragment extends Fragment {

    public interface OnItemSelectedListener {
        void photoItemSelected(VideoMediaItem item);
    }

    private static final int COLUMNS = 3;

    private Context context;
    private OnItemSelectedListener listener;
    private boolean singleSelection = true;
    private List<VideoMediaItem> items;
    private GridView gridView;
    private VideoGridAdapter adapter;

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<VideoMediaItem> items, boolean refresh) {
        this.items = items;
        // Before onCreateView there is no adapter, so the list is only stored and picked up when
        // the view is made.
        if (refresh && adapter != null) {
            adapter.setItems(items);
            adapter.startAllItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A context given through setContext is preferred; otherwise the host activity's is used.
        Context ctx = context != null ? context : getActivity();
        gridView = new GridView(ctx);
        gridView.setNumColumns(COLUMNS);
        // 2 dp gaps: density 3 gives 6 px.
        int spacing = (int) (2 * ctx.getResources().getDisplayMetrics().density);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // The cell side splits the screen width: on a 1080 px screen with 6 px gaps, (1080 - 12) /
        // 3 = 356 px; integer division drops any remainder.
        int size = (ctx.getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        adapter = new VideoGridAdapter(ctx);
        adapter.setGridView(gridView);
        adapter.setItemSize(size, size);
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap past the end of the list, which can happen when items were
                // replaced without a refresh.
                if (listener != null && items != null && position < items.size()) {
                    listener.photoItemSelected(items.get(position));
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling changes nothing: only a fling stops the items, and only idle
                // starts them again.
                if (scrollState == SCROLL_STATE_FLING) {
                    adapter.stopAllItems();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    adapter.startAllItems();
                    // Redraws the visible cells once the items are started again.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        return gridView;
    }

    /** Frees the thumbnails; setItems(items, true) brings them back. */
    public void releaseResources() {
        if (adapter != null) {
            adapter.stopAllItems();
        }
    }

    public void dispose() {
        releaseResources();
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView = null;
        }
        // After this, setItems calls only store the list and taps report to no one.
        adapter = null;
        listener = null;
    }
}
