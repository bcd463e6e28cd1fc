/*
 * Shows stickers as a pager of grids with a horizontal strip of group icons, and keeps the two in
 * step. Tapping a group selects it and moves the pager; swiping the pager selects the group and
 * scrolls the strip. A tap in a grid looks up the sticker by the grid's tag and the tap position
 * and passes it to the listener. release frees the group icons and the pager grids.
 */
package com.miribex.libbecollage.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.besquare.sticker.BestStickerModeManager;
import com.miribex.besquare.sticker.StickerPagerAdapter;
import com.miribex.libbecollage.R;

import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Kept from the constructor and used for dp conversion, screen width and the sticker provider.
     */
    private Context context;
    private OnStickerChooseListener stickerChooseListener;
    private ViewPager pager;
    private StickerPagerAdapter pagerAdapter;
    private WBHorizontalListView groupListView;
    private StickerGroupAdapter groupAdapter;




    public StickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initView because the page listener and item clicks read this field.
        this.context = context;
        initView(context);
    }

    public StickerBarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public void release(){
        // Frees the strip's icon bitmaps and the pager's grids. The strip loads icons again when
        // it next binds rows.
        if(groupAdapter != null){
            groupAdapter.recycle();
        }
        if(pagerAdapter != null){
            pagerAdapter.releaseGrids();
        }
    }



    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tool_sticker, this, true);

        findViewById(R.id.layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stickerChooseListener != null){
                    stickerChooseListener.onCloseClick();
                }
            }
        });

        groupListView = findViewById(R.id.group_horizontalListView);

        groupAdapter = new StickerGroupAdapter(context);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager field is assigned further down, but this handler only runs on a tap,
                // after initView has finished.
                groupAdapter.selectPosition(position);
                pager.setCurrentItem(position);
            }
        });

        pager = findViewById(R.id.pager);
        // ViewPager raises any limit below 1 to its default of 1, so one page on each side is
        // still kept.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks the group even when the change came from a strip tap, which has already
                // marked it.
                groupAdapter.selectPosition(position);
                // Scroll offset is position times the 90dp step plus half of step minus the screen
                // width. With step 270 and width 1080, page 2 gives 540 + (270 - 1080) / 2 = 135.
                groupListView.scrollTo(ScreenUtils.dip2px(context, 90.0F)*position+(ScreenUtils.dip2px(context, 90.0F)- ScreenUtils.getScreenWidth(context))/2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new StickerPagerAdapter(context);
        pager.setAdapter(pagerAdapter);
        // This view handles taps from every grid the adapter builds; see onItemClick.
        pagerAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag holds its sticker mode, and position indexes the sticker within that
        // mode's provider.
        BestStickerModeManager.StickerMode mode = (BestStickerModeManager.StickerMode) parent.getTag();
        if(stickerChooseListener != null){
            stickerChooseListener.onStickerChosen(BestStickerModeManager.getStickerProvider(context,mode).getSticker(position));
        }
    }

    /**
     * onStickerChosen receives the chosen sticker resource, and onCloseClick comes from the close
     * button.
     */
    public interface OnStickerChooseListener {
        void onStickerChosen(WBRes sticker);
        void onCloseClick();
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.stickerChooseListener = listener;
    }

}
