/*
 * Hosts a horizontal list of backgrounds whose positions match BackgroundResources. A tap looks up
 * the resource at the same index, marks it selected, centres it and reports its type.
 * setSourceBitmap recolours the auto entries from a 16x16 copy of the photo and then redraws the
 * list, and dispose detaches the adapter and clears its items.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.besquare.adapter.BackgroundAdapter;
import com.miribex.besquare.manager.BackgroundResources;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * The background strip under the photo: colours (three taken from the photo), a gradient of the
 * photo's corner colours and images. A tap reports the type: 2 colour, 5 gradient, 6 image.
 */
public class BestBackgroundBarView extends FrameLayout {

    public interface OnBackgroundClickedListener {
        void onBackgroundClicked(int type, WBRes res);
    }

    private OnBackgroundClickedListener listener;
    private WBHorizontalListView listView;
    private BackgroundAdapter adapter;
    /**
     * A shared instance from getInstance, and list positions are used directly as its indexes.
     */
    private BackgroundResources resources;

    public BestBackgroundBarView(Context context, AttributeSet attrs, int height) {
        super(context, attrs);
        resources = BackgroundResources.getInstance(context);
        adapter = new BackgroundAdapter(context, height);
        listView = new WBHorizontalListView(context, null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Centres the tapped item: with 100 px items in a 500 px list, position 5 scrolls
                // to 500 - 200 = 300.
                listView.scrollTo(position * view.getWidth() - (listView.getWidth() - view.getWidth()) / 2);
                WBRes res = resources.getRes(position);
                // Any other resource class gives type 0.
                int type = res instanceof WBColorRes ? 2 : res instanceof GradientBackgroundRes ? 5
                        : res instanceof WBImageRes ? 6 : 0;
                if (listener != null) {
                    listener.onBackgroundClicked(type, res);
                }
            }
        });
    }

    public void setOnBackgroundClickedListener(OnBackgroundClickedListener listener) {
        this.listener = listener;
    }

    /** The three most common colours of the photo become auto_bg1-3, its corners the gradient. */
    public void setSourceBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A 16x16 copy limits palette work to 256 pixels, and its opposite corners are the pixels
        // (0,0) and (15,15).
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        List<Palette.Swatch> swatches = new ArrayList<>(Palette.from(small).generate().getSwatches());
        Collections.sort(swatches, new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch a, Palette.Swatch b) {
                // Sorts by larger population first, so auto_bg1 gets the most common colour.
                return b.getPopulation() - a.getPopulation();
            }
        });
        // With fewer than three swatches, the remaining auto colours keep their previous values.
        for (int i = 0; i < 3 && i < swatches.size(); i++) {
            adapter.applyColor(resources.findByName("auto_bg" + (i + 1)), swatches.get(i).getRgb());
        }
        adapter.applyGradientColors(resources.findByName("auto_gradient"), small.getPixel(0, 0), small.getPixel(15, 15));
        // createScaledBitmap can return the source itself when it is already 16x16, and recycling
        // it then would destroy the caller's bitmap.
        if (small != bitmap) {
            small.recycle();
        }
        // Redraws after recolouring so the list shows the new colours.
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        // -1 marks that no item is selected.
        adapter.setSelectedPosition(-1);
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.clearItems();
    }
}
