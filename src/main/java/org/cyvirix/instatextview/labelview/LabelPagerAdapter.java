/*
 * While the label list is open, shows three pages of "Aa" presets, each page in three colours from
 * PAGE_COLORS. Tapping a preset makes an empty TextDrawer in that colour and hands it to
 * ListLabelView.editText, which opens the entry panel. onShow and onHide switch the page count
 * between three and none.
 */
package org.cyvirix.instatextview.labelview;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.text.TextDrawer;

/** Pages of label presets (one page per tab); a tapped preset is edited as a new text. */
public class LabelPagerAdapter extends PagerAdapter {

    private static final int[][] PAGE_COLORS = {
            {Color.RED, Color.YELLOW, Color.WHITE},
            {0xFFFF4081, 0xFFE91E63, 0xFFFFC0CB},
            {Color.WHITE, Color.BLACK, 0xFF2196F3}};

    private final ListLabelView listLabelView;
    private boolean shown;

    public LabelPagerAdapter(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    /** The list became visible: build its pages. */
    public void onShow() {
        shown = true;
        notifyDataSetChanged();
    }

    /** The list was hidden: drop its pages. */
    public void onHide() {
        shown = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero pages while hidden, so the pager holds no preset views then.
        return shown ? PAGE_COLORS.length : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged from onShow or onHide drop and rebuild
        // all pages instead of keeping the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setGravity(Gravity.CENTER);
        for (final int color : PAGE_COLORS[position]) {
            TextView preset = new TextView(container.getContext());
            preset.setText("Aa");
            // The text size is in sp; the padding below is in pixels.
            preset.setTextSize(28);
            preset.setTextColor(color);
            preset.setPadding(24, 24, 24, 24);
            preset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap makes a fresh drawer, so a preset is never shared between texts.
                    TextDrawer drawer = new TextDrawer(v.getContext(), "");
                    drawer.setTextColor(color);
                    listLabelView.editText(drawer);
                }
            });
            page.addView(preset);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is its own key object, which is what isViewFromObject compares against.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
