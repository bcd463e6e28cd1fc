package org.cyvirix.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PagerIndicator extends ViewPager.OnPageChangeListener {


    /**
     * Sets the current page.
     *
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Binds the indicator to the ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Refreshes the indicator.
     */
    public void refresh();
}
