/*
 * Fills a GridView with one VideoItemView per VideoMediaItem and keeps every view it creates, so
 * the owner can recycle all of them and start or stop their loading at once. The owner calls
 * setItems, setItemSize and optionally setGridView before the grid asks for views. getView then
 * reuses or creates a view, tags its image views with the item id and gives it the item and the
 * cell size.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.view.VideoItemView;

public class VideoGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private final Context context;
    
    private AbsListView.LayoutParams layoutParams;
    List<VideoMediaItem> items;

    private GridView gridView = null;
    
    private int itemWidth = 0;
    private int itemHeight = 0;
    
    /**
     * Works as a set of every VideoItemView created in getView, with each view stored as both key
     * and value. Nothing removes entries, so it grows to the number of distinct views the grid
     * allocates.
     */
    HashMap<VideoItemView, VideoItemView> viewCache = new HashMap<VideoItemView, VideoItemView>();
    
    public VideoGridAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }
    
    /**
     * Recycles every cached view but calls stopLoader on only one, the first the key set yields;
     * HashMap iteration order is unspecified, so it may be any of them.
     */
    public void stopAllItems(){
        boolean first = false;
        for(VideoItemView videoItemView : viewCache.keySet()){
            videoItemView.recycle();
            if(!first){
                videoItemView.stopLoader();
                first = true;
            }
        }
    }
    
    public void setItemSize(int w,int h){
        itemWidth = w;
        itemHeight = h;
    }
    
    public void setGridView(GridView gridView){
        this.gridView = gridView;
    }
    
    public void setItems(List<VideoMediaItem> items){
        this.items = items;
    }
    
    /**
     * Same walk as stopAllItems: every cached view is recycled and only the first one yielded gets
     * startLoader.
     */
    public void startAllItems(){
        boolean first = false;
        for(VideoItemView videoItemView : viewCache.keySet()){
            videoItemView.recycle();
            if(!first){
                videoItemView.startLoader();
                first = true;
            }
        }
    }
    
    
    @Override
    public int getCount() {
            // A list not yet set counts as zero items, so the grid shows nothing.
            return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }



    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoMediaItem itemT = items.get(position); 
        View contentView = convertView;
        // A recycled convertView is reused as is; otherwise a new VideoItemView is built. Either
        // way the result is cast to VideoItemView.
        if(convertView == null){
            contentView = new VideoItemView(this.context);
        }
        VideoItemView videoItemView = (VideoItemView)contentView;
        VideoItemView cached = viewCache.get(videoItemView);
        if(cached == null){
            viewCache.put(videoItemView, videoItemView);
        }
        videoItemView.findViewById(R.id.video_sel_video_img).setVisibility(View.INVISIBLE);
        if(gridView != null){
            // Tags join a fixed prefix and the item id; for example, id 42 gives
            // GridViewImageView42 and GridViewImageViewVideo42. They are set only once a grid has
            // been attached.
            videoItemView.findViewById(R.id.video_sel_imgView).setTag("GridViewImageView"+itemT.getId());
            videoItemView.findViewById(R.id.video_sel_video_img).setTag("GridViewImageViewVideo"+itemT.getId());
            videoItemView.setGridView(gridView);
        }
        videoItemView.setDataItem(itemT,itemWidth, itemHeight);
       
        return contentView;
    }
    
}
