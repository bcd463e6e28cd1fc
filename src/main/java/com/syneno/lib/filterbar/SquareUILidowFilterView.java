/*
 * Wraps a BestFilterBarView 130 dp high and turns its callbacks into FilterToolBarListener calls.
 * A close is passed on unchanged. A pick is passed on with the bar's index as the type, the hue of
 * the filter's tint and the filter's name. Nothing is reported until a listener is set, and
 * dispose releases the bar.
 */
package com.syneno.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.miribex.besquare.activity.part.BestFilterBarView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

/**
 * The square editor's filter bar: the filter list, reporting the chosen filter with its position,
 * the hue angle of its tint and its name.
 */
public class SquareUILidowFilterView extends FrameLayout {

    public interface FilterToolBarListener {
        void onClose();

        void onFilterSelected(WBRes res, int type, int angle, String filterPath);
    }

    private final BestFilterBarView filterBar;
    private FilterToolBarListener listener;

    public SquareUILidowFilterView(Context context, int selectedType) {
        super(context);
        filterBar = new BestFilterBarView(context, selectedType, ScreenUtils.dip2px(context, 130f));
        addView(filterBar);
        filterBar.setOnFilterBarViewListener(new BestFilterBarView.OnFilterBarViewListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onFilterSelected(WBRes filterRes, int index) {
                if (listener != null) {
                    // The bar's items must be FilterRes; any other WBRes fails this cast.
                    FilterRes filter = (FilterRes) filterRes;
                    // The tint is worked out only when a listener is there to take it, and each
                    // pick builds two 1x1 bitmaps.
                    listener.onFilterSelected(filter, index, tintAngle(filter), filter.getName());
                }
            }
        });
    }

    /** The hue, in degrees, the filter gives a mid grey: its tint (0 for filters without one). */
    private static int tintAngle(FilterRes filter) {
        Bitmap grey = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        // A mid grey has no hue, so any hue in the result comes from the filter. For SEPIA, grey
        // stays grey through the saturation step, then the scale 1, 0.85, 0.65 leaves red highest
        // and blue lowest, a hue of roughly 34 degrees.
        Bitmap tinted = filter.filter(grey);
        float[] hsv = new float[3];
        Color.colorToHSV(tinted.getPixel(0, 0), hsv);
        grey.recycle();
        tinted.recycle();
        return Math.round(hsv[0]);
    }

    public void setOnSquareUiFilterToolBarViewListener(FilterToolBarListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        filterBar.dispose();
    }
}
