/*
 * Backs the sticker ViewPager with one prebuilt GridView per StickerMode other than STICKERALL,
 * each tagged with its mode and given its own StickerItemAdapter. The grids live as long as the
 * adapter: instantiateItem attaches a stored grid, and destroyItem frees its bitmaps and detaches
 * it, so a returning page rebinds and reloads its icons. releaseGrids frees all bitmaps and
 * empties the list.
 */
package com.miribex.besquare.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.besquare.sticker.BestStickerModeManager.StickerMode;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {

    private List<GridView> gridViews;
    private Context context;

    public StickerPagerAdapter(Context context) {
        this.context = context;
        // gridView pages
        gridViews = new ArrayList<GridView>();
        for (StickerMode mode : StickerMode.values()) {
            if (mode == StickerMode.STICKERALL) {
                continue;
            }
            GridView gridView = (GridView) LayoutInflater.from(this.context).inflate(R.layout.sticker_pager_gridview, null, false);

            // BestStickerBarView reads this tag on a cell tap to pick the provider for the
            // sticker.
            gridView.setTag(mode);
            StickerItemAdapter stickerItemAdapter = new StickerItemAdapter(this.context);
            stickerItemAdapter.setMode(mode);

            gridView.setAdapter(stickerItemAdapter);
            gridViews.add(gridView);
        }
    }
    /**
     * After this the list is empty, so getCount returns 0 and setOnItemClickListener reaches no
     * grid.
     */
    public void releaseGrids(){
        if(gridViews != null && gridViews.size() > 0){
            for(int i =0;i < gridViews.size();i++){
                GridView gridView = gridViews.get(i);
                if(gridView != null){
                    StickerItemAdapter itemAdapter = (StickerItemAdapter) gridView.getAdapter();
                    if(itemAdapter != null){
                        itemAdapter.recycleHolders();
                    }
                }
            }
            gridViews.clear();
        }
    }

    /**
     * Reaches only the grids present now, so it must run before releaseGrids.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridViews != null && gridViews.size() > 0) {
            for (int i = 0; i < gridViews.size(); i++) {
                GridView gridView = gridViews.get(i);
                if (gridView != null) {
                    gridView.setOnItemClickListener(listener);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object objects) {
        // The stored grid is looked up by position rather than taken from the passed object; both
        // are the same view.
        GridView gridView = gridViews.get(position);
        if(gridView != null){
            StickerItemAdapter itemAdapter = (StickerItemAdapter) gridView.getAdapter();
            if(itemAdapter != null){
                itemAdapter.recycleHolders();
            }
        }
        container.removeView(gridView);
    }

    @Override
    public int getCount() {
        return gridViews != null && gridViews.size() >= 0 ? gridViews.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself, so the page view and its key are one object.
        return view == object;
    }
}
