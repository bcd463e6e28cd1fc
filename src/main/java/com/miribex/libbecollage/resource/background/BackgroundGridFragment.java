/*
 * Shows the items it was given as a grid of WBResAdapter cells and reports taps to the listener
 * with the item and its position. The items and column count must be set before the view is
 * created. The adapter lives only as long as the view and is disposed when the view goes.
 */
package com.miribex.libbecollage.resource.background;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBResAdapter;

/** One page of background icons in a grid; a tapped icon goes to the listener. */
public class BackgroundGridFragment extends Fragment {

    public interface OnResSelectedListener {
        void onResSelected(WBRes item, int position);
    }

    /**
     * Empty by default, so a fragment never given items shows an empty grid.
     */
    private WBRes[] items = new WBRes[0];
    private int columns = 5;
    private OnResSelectedListener listener;
    private WBResAdapter adapter;

    /**
     * onCreateView reads these, so a call after the view exists does not change the grid on
     * screen.
     */
    public void setItems(WBRes[] items, int columns) {
        this.items = items;
        this.columns = columns;
    }

    public void setOnResSelectedListener(OnResSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(columns);
        // The adapter is built over the same array, so grid positions match indexes into items.
        adapter = new WBResAdapter(inflater.getContext(), items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before a listener is set is ignored.
                if (listener != null) {
                    listener.onResSelected(items[position], position);
                }
            }
        });
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // A new adapter is made the next time onCreateView runs.
            adapter.dispose();
            adapter = null;
        }
    }
}
