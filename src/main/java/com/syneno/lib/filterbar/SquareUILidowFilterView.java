package com.syneno.lib.filterbar;

import android.content.Context;
import android.widget.FrameLayout;

import com.miribex.besquare.activity.part.BestFilterBarView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

/**
 * The square editor's filter bar: the filter list, reporting the chosen filter with its position,
 * its tint angle and its name.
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
                    FilterRes filter = (FilterRes) filterRes;
                    listener.onFilterSelected(filter, index, filter.getFilterType().getAngle(), filter.getName());
                }
            }
        });
    }

    public void setOnSquareUiFilterToolBarViewListener(FilterToolBarListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        filterBar.dispose();
    }
}
