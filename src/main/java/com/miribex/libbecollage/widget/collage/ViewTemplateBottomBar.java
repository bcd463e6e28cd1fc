/*
 * Builds the collage editor's bottom toolbar from a layout and turns taps on five item layouts
 * (adjust, background, label, frame, sticker) into TemplateBottomItem values sent to one listener.
 * Callers then mark items as selected through setInSelectorStat or clearSelection, which act on
 * the matching icon views. setUnShowItems sizes the button row from how many enum values remain
 * and can remove the frame entry from it. Template, Filter and Common have no views here, so they
 * are never reported and never selected.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;

import java.util.List;

import org.cyvirix.lib.util.ScreenUtils;

public class ViewTemplateBottomBar extends RelativeLayout {
    public enum TemplateBottomItem {
        Template,
        Adjust,
        Filter,
        Background,
        label,
        Frame,
        Sticker,
        Common
    }

    public interface OnBottomBarItemClickListener {
        void onItemSelected(TemplateBottomItem item);
    }

    private View bgLayout;
    private View adjustLayout;
    private View labelLayout;
    private View frameLayout;
    private View stickerLayout;

    private ImageView bgImage;
    private ImageView adjustImage;
    private ImageView frameImage;
    private ImageView stickerImage;
    private ImageView labelImage;

    /**
     * Null until setOnTemplateBottomBarItemClickListener is called; every click handler checks it,
     * so taps made before then are dropped.
     */
    OnBottomBarItemClickListener listener;

    public ViewTemplateBottomBar(Context context) {
        super(context);
        initViews();
    }

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    /**
     * Compares the screen width in dp against 56 dp per button. If the screen is wider, the row's
     * minimum width becomes the full screen width in pixels. Otherwise it becomes the total button
     * width converted to pixels. Example: 6 buttons on a 320 dp screen need 336 dp, which is more
     * than 320, so the minimum is dip2px(336).
     */
    private void adjustButtonWidth(int buttonNum){
        LinearLayout bottomLl = findViewById(R.id.bottom_button_fl);
        int screenWidth = ScreenUtils.getScreenWidthDp(getContext());
        if(screenWidth > 56*buttonNum){
            bottomLl.setMinimumWidth(ScreenUtils.getScreenWidth(getContext()));
        }else{
            bottomLl.setMinimumWidth(ScreenUtils.dip2px(getContext(),56*buttonNum));
        }
    }


    /**
     * Relies on the icon fields set at the end of initViews, which both constructors run first.
     * Only the five known icons are cleared.
     */
    public void clearSelection() {
        adjustImage.setSelected(false);
        bgImage.setSelected(false);
        labelImage.setSelected(false);
        stickerImage.setSelected(false);
        frameImage.setSelected(false);
    }


    /**
     * Called from both constructors. The layout is inflated with attachToRoot true, so the
     * findViewById calls below search this view's own children. Each handler reads the listener
     * field when it is clicked, not when it is wired, so a listener set later still receives
     * clicks.
     */
    protected void initViews(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_bottom_bar, this,true);

        //调整
        adjustLayout = findViewById(R.id.ly_adjust);
        adjustLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemSelected(ViewTemplateBottomBar.TemplateBottomItem.Adjust);
                }
            }
        });

        //背景
        bgLayout = findViewById(R.id.ly_bg);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemSelected(ViewTemplateBottomBar.TemplateBottomItem.Background);
                }
            }
        });
        //文字
        labelLayout=findViewById(R.id.ly_label);
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemSelected(TemplateBottomItem.label);
                }
            }
        });

        //边框
        frameLayout = findViewById(R.id.ly_frame);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemSelected(ViewTemplateBottomBar.TemplateBottomItem.Frame);
                }
            }
        });
        //贴纸
        stickerLayout = findViewById(R.id.ly_sticker);
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemSelected(ViewTemplateBottomBar.TemplateBottomItem.Sticker);
                }
            }
        });
        bgImage = findViewById(R.id.img_bg);
        adjustImage = findViewById(R.id.img_adjust);
        frameImage = findViewById(R.id.img_frame);
        stickerImage = findViewById(R.id.img_sticker);
        labelImage = findViewById(R.id.img_label);
    }

    /**
     * Sets the selected state of the icon that matches item to isin and leaves the other icons as
     * they are. Template, Filter and Common fall through every branch and change nothing.
     */
    public void setInSelectorStat(TemplateBottomItem item,boolean isin) {
        if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
            if (isin) {
                adjustImage.setSelected(true);
            } else {
                adjustImage.setSelected(false);
            }
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Background) {
            if (isin) {
                bgImage.setSelected(true);
            } else {
                bgImage.setSelected(false);
            }
        }else if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
            if (isin) {
                labelImage.setSelected(true);
            } else {
                labelImage.setSelected(false);
            }
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
            if (isin) {
                frameImage.setSelected(true);
            } else {
                frameImage.setSelected(false);
            }
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
            if (isin) {
                stickerImage.setSelected(true);
            } else {
                stickerImage.setSelected(false);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops click reporting.
     */
    public void setOnTemplateBottomBarItemClickListener(OnBottomBarItemClickListener listener){
        this.listener = listener;
    }


    /**
     * Only Frame removes a view. Other entries just lower the count that is passed to
     * adjustButtonWidth.
     */
    public void setUnShowItems(List<TemplateBottomItem> unShowItems){
        int size = ViewTemplateBottomBar.TemplateBottomItem.values().length;
        // Example: there are 8 enum values, so hiding one item gives 8 - 1 - 1 = 6. Duplicate
        // entries in the list lower the count again each time they appear.
        int item_num = size-unShowItems.size()-1;
        // The width is set before any view is removed, using the count computed above.
        adjustButtonWidth(item_num);
        for(int i =0;i<unShowItems.size();i++){
            ViewTemplateBottomBar.TemplateBottomItem item = unShowItems.get(i);
            if(item== ViewTemplateBottomBar.TemplateBottomItem.Frame){
                LinearLayout bottomLl = findViewById(R.id.bottom_button_fl);
                bottomLl.removeView(findViewById(R.id.ly_frame));
            }
        }
    }


}
