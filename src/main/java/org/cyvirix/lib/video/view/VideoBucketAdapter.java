/*
 * Gives a list view one text row per bucket, showing the folder name from the bucket's first video
 * and the number of videos. setScanResult swaps the data and redraws, and dispose drops the data.
 */
package org.cyvirix.lib.video.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoScanResult;

/** The folder list of the picker: one row per bucket, its name and how many videos it holds. */
public class VideoBucketAdapter extends BaseAdapter {

    private final Context context;
    private List<List<VideoMediaItem>> buckets;

    public VideoBucketAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        // rows are plain text views; the list needs nothing else
    }

    public void setScanResult(VideoScanResult result) {
        // A null result empties the list instead of keeping the old buckets.
        buckets = result == null ? null : result.getBuckets();
        notifyDataSetChanged();
    }

    public void dispose() {
        // getCount then reports 0.
        buckets = null;
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the bucket's whole list of videos.
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, which every row made here is.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        List<VideoMediaItem> bucket = buckets.get(position);
        // An empty bucket or a missing name shows only the count; a named one reads like "Camera
        // (12)".
        String name = bucket.isEmpty() ? null : bucket.get(0).getBucketName();
        row.setText((name == null ? "" : name) + " (" + bucket.size() + ")");
        // 12 dp of padding on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
