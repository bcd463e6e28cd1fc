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

/** Pages of up to ten backgrounds of one background group. */
public class StickerPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_SIZE = 10;
    private final List<BackgroundGridFragment> pages = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fm, Context context, int groupPos) {
        super(fm);
        BackgroundGroupProvider provider = new BackgroundGroupProvider(context, 0,
                OnlineGroupManager.getGroups(StoreCategory.BACKGROUND));
        List<WBRes> items = new ArrayList<>();
        if (groupPos < provider.getCount()) {
            items.add(provider.getRes(groupPos));
        }
        for (int start = 0; start < items.size(); start += PAGE_SIZE) {
            BackgroundGridFragment page = new BackgroundGridFragment();
            List<WBRes> part = items.subList(start, Math.min(items.size(), start + PAGE_SIZE));
            page.setItems(part.toArray(new WBRes[0]), BackgroundGroupProvider.getColumnCount(groupPos) + 3);
            pages.add(page);
        }
    }

    public void setOnResSelectedListener(BackgroundGridFragment.OnResSelectedListener listener) {
        for (BackgroundGridFragment page : pages) {
            page.setOnResSelectedListener(listener);
        }
    }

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
