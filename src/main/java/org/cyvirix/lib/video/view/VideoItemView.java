/*
 * A grid cell that asks the shared loader for its video's thumbnail and shows the result when it
 * arrives on the main thread. Cells are reused for different videos, so the cell remembers which
 * item it shows and frees results for any other. It owns the thumbnail it holds and recycles it on
 * every change. startLoader and stopLoader pause or resume the loader for all cells at once.
 */
package org.cyvirix.lib.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.lib.sysvideoselector.R;
import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoMediaLoader;

/** One grid cell of the video picker: the thumbnail and a small video mark over it. */
public class VideoItemView extends FrameLayout implements VideoMediaLoader.OnThumbnailListener {

    private final ImageView imageView;
    private final ImageView videoMark;
    private VideoMediaItem item;
    private Bitmap thumbnail;

    public VideoItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.video_sel_imgView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Dark grey shows until the thumbnail arrives.
        imageView.setBackgroundColor(Color.DKGRAY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoMark = new ImageView(context);
        videoMark.setId(R.id.video_sel_video_img);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(Color.WHITE);
        mark.setStroke(2, Color.BLACK);
        videoMark.setImageDrawable(mark);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        // A 16 dp circle at the bottom left, inset by a third of its size: at density 1 it sits 5
        // px from the edges.
        LayoutParams markParams = new LayoutParams(size, size, Gravity.LEFT | Gravity.BOTTOM);
        markParams.setMargins(size / 3, 0, 0, size / 3);
        addView(videoMark, markParams);
    }

    public void setGridView(GridView gridView) {
        // cells are sized by setDataItem; the grid is kept for nothing else
    }

    public void setDataItem(VideoMediaItem item, int width, int height) {
        if (width > 0 && height > 0) {
            // AbsListView layout params, because the cell lives in a grid; zero sizes keep the
            // current params.
            setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
        if (this.item != item) {
            // A cell reused for another item clears the old picture, so it is never shown under
            // the wrong video.
            recycle();
        }
        this.item = item;
        // The same item with a thumbnail already shown needs no load; binding the same item again
        // before the first result arrives queues another request.
        if (thumbnail == null) {
            VideoMediaLoader.loadThumbnail(item, width, height, this);
        } else {
            videoMark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThumbnailLoaded(VideoMediaItem loaded, Bitmap bitmap) {
        // A result for an item this cell no longer shows is freed at once, since nothing else
        // holds it.
        if (loaded != item) {
            bitmap.recycle();
            return;
        }
        // Frees the thumbnail from an earlier result for the same item before taking the new one.
        recycle();
        thumbnail = bitmap;
        imageView.setImageBitmap(bitmap);
        videoMark.setVisibility(View.VISIBLE);
    }

    /** Drops the thumbnail; it is made again on the next setDataItem. */
    public void recycle() {
        imageView.setImageBitmap(null);
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    public void startLoader() {
        // Static: this resumes the loader for every cell, not just this one.
        VideoMediaLoader.resume();
    }

    public void stopLoader() {
        VideoMediaLoader.pause();
    }
}
