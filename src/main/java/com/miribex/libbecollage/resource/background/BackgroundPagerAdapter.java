/*
 * Builds at most one page: a BackgroundGridFragment whose grid holds only the background group at
 * groupPos. The groups come from OnlineGroupManager for the BACKGROUND store category. The
 * listener is passed to the page after construction, and release empties the pager.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.activity.StoreCategory;
import org.cyvirix.lib.onlinestore.data.manager.OnlineGroupManager;
import org.cyvirix.lib.resource.WBRes;

/** The page of one background group: a grid holding the group's entry. */
public class BackgroundPagerAdapter extends FragmentPagerAdapter {

    private final List<BackgroundGridFragment> pages = new ArrayList<>();

    public BackgroundPagerAdapter(FragmentManager fm, Context context, int groupPos) {
        super(fm);
        BackgroundGroupProvider provider = new BackgroundGroupProvider(context, 0,
                OnlineGroupManager.getGroups(StoreCategory.BACKGROUND));
        // A groupPos at or past the provider's count leaves no pages, and getCount returns 0.
        if (groupPos < provider.getCount()) {
            BackgroundGridFragment page = new BackgroundGridFragment();
            // The grid gets a one-element array, and its column count is the provider's value for
            // the group plus 3.
            page.setItems(new WBRes[]{provider.getRes(groupPos)}, BackgroundGroupProvider.getColumnCount(groupPos) + 3);
            pages.add(page);
        }
    }

    /**
     * This reaches only the pages that exist now, so it must be called after the constructor has
     * built them.
     */
    public void setOnResSelectedListener(BackgroundGridFragment.OnResSelectedListener listener) {
        for (BackgroundGridFragment page : pages) {
            page.setOnResSelectedListener(listener);
        }
    }

    /**
     * Clearing the list and then notifying makes the pager see a count of 0.
     */
    public void release() {
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
