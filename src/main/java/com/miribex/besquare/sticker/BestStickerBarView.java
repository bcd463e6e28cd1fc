/*
 * Builds a sticker picker bar: a horizontal list of group icons above a ViewPager whose pages are
 * grids of stickers, plus a close button. Tapping a group icon moves the pager, and paging
 * highlights and scrolls to the matching icon, so the two stay in step. A tap on a grid cell reads
 * the grid's StickerMode tag, looks up that mode's provider and passes the sticker to the
 * registered OnStickerChooseListener. dispose frees the bitmaps held by both adapters.
 */
package com.miribex.besquare.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.besquare.sticker.BestStickerModeManager.StickerMode;
import com.miribex.libbesquare.R;

import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * 贴纸工具bar
 */
public class BestStickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Receives the picked sticker and close taps; the bar skips both calls while no listener is
     * set.
     */
    public interface OnStickerChooseListener {
        public void onStickerSelected(WBRes poster);

        public void onClose();
    }


    private StickerPagerAdapter pagerAdapter;
    private StickerGroupAdapter groupAdapter;
    private OnStickerChooseListener stickerChooseListener;
    private WBHorizontalListView groupListView;
    private ViewPager viewPager;
    private Context context;

    /**
     * Recycles the group icon bitmaps and the grid bitmaps; afterwards the pager adapter holds no
     * pages, so the bar shows no grids.
     */
    public void dispose(){
        if(groupAdapter != null){
            groupAdapter.recycleHolders();
        }
        if(pagerAdapter != null){
            pagerAdapter.releaseGrids();
        }
    }

    public BestStickerBarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BestStickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Called by both constructors; inflates the layout into this view, then wires the group list
     * and the pager so that each drives the other.
     */
    public void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tool_sticker, this, true);

        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (stickerChooseListener != null) {
                    stickerChooseListener.onClose();
                }

            }
        });

        groupListView = findViewById(R.id.group_horizontalListView);

        groupAdapter = new StickerGroupAdapter(context);

        groupListView.setAdapter(groupAdapter);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the icon at once, then moves the pager; if the page changes,
                // onPageSelected sets the same position again and scrolls the list.
                groupAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
            }
        });

        viewPager = findViewById(R.id.pager);
        // ViewPager raises a limit below one to one, so the pages next to the current one stay
        // attached.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                groupAdapter.setSelectedPosition(position);

                // scroll the group list so the selected 90dp item sits in the middle of the screen
                int scroll = (ScreenUtils.dip2px(BestStickerBarView.this.context, 90) * position) + (ScreenUtils.dip2px(BestStickerBarView.this.context, 90) - ScreenUtils.getScreenWidth(BestStickerBarView.this.context)) / 2;
                // For example, with 90dp at 270px, a 1080px screen and position 2: 270*2 +
                // (270-1080)/2 = 540 - 405 = 135.
                groupListView.scrollTo(scroll);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new StickerPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter has built its grids, so every grid reports cell taps to this
        // view's onItemClick.
        pagerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the StickerMode that StickerPagerAdapter set on the tapped grid, and position
        // indexes into that mode's provider.
        StickerMode currentStickerMode = (StickerMode) parent.getTag();

        if (stickerChooseListener != null) {
            StickerProvider stickerProvider = BestStickerModeManager.getStickerProvider(context, currentStickerMode);
            WBRes sticker = stickerProvider.getSticker(position);
            stickerChooseListener.onStickerSelected(sticker);
        }
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.stickerChooseListener = listener;
    }
}
