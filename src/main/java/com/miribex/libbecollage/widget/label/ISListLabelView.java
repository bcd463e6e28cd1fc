/*
 * Shows a paged list of labels with three tab buttons, a back button and a text button, and passes
 * label edits to the edit panel. iniView inflates the layout and wires the pager and tabs. It must
 * run before initView, which reads layoutRoot to hook up the text button and size the content
 * area. The host text view, sticker view and edit panel come in through setters and are kept in
 * protected fields. setVisibility is the hub: it notifies the pager adapter and, on hiding, tells
 * the host that label editing has finished.
 */
package com.miribex.libbecollage.widget.label;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;

import org.cyvirix.instatextview.labelview.EditLabelView;
import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.labelview.LabelPagerAdapter;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.text.TextDrawer;

public class ISListLabelView extends ListLabelView {

    public ISListLabelView(Context context) {
        super(context);
        initView();
    }

    /**
     * Tab buttons for pages 0, 1 and 2. They are set in iniView, so resetTabs needs iniView to
     * have run first.
     */
    private View newYearTab;
    private View loveTab;
    private View labelTab;

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        final View textButton = layoutRoot.findViewById(R.id.btn_label_text);

        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutRoot!=null)
                {
                    View backButton = layoutRoot.findViewById(R.id.button_back);
                    if (backButton!=null)
                    {
                        // Going through the back button first hides the list, restores the sticker
                        // surface and releases the label view. Only then is the host asked to
                        // start new text.
                        backButton.performClick();
                        if (textHost!=null)
                        {
                            textHost.addText();
                        }
                    }
                }
            }
        });

        RelativeLayout layout = layoutRoot.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Height is the screen height over 2.3, truncated: 1920 gives 834. The params object is changed in
        // place, so the new height applies at the next layout.
        params.height = (int) (ScreenUtils.getScreenHeight(getContext())/2.3);
    }

    private void resetTabs()
    {
        // Clears all three tabs so that the caller can then select exactly one.
        newYearTab.setSelected(false);
        loveTab.setSelected(false);
        labelTab.setSelected(false);
    }

    @Override
    public void editText(TextDrawer textDrawer) {
        // Nothing happens when no edit panel has been injected. A null drawer also does nothing.
        if (editLabelPanel == null) {
            return;
        }

        if (textDrawer != null) {
            // Hiding this view goes through setVisibility, which calls onHide on the adapter and
            // callFinishEditLabel on the host before the drawer reaches the panel.
            stickerView.setSurfaceVisibility(INVISIBLE);
            this.setVisibility(INVISIBLE);
            editLabelPanel.setTextDrawer(textDrawer);
            return;
        }
    }

    @Override
    public EditLabelView getEditLabelView() {
        return editLabelPanel;
    }

    @Override
    public InstaTextView getInstaTextView() {
        return textHost;
    }

    @Override
    public ShowTextStickerView getShowTextStickerView() {
        return stickerView;
    }

    private ViewPager pager;
    private LabelPagerAdapter pagerAdapter;

    @Override
    public void iniView() {
        // Inflated without a parent, then added as a child at the end, after all listeners and the
        // first tab selection are set.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutRoot = inflater.inflate(R.layout.collage_list_label_view, null);
        pager = layoutRoot.findViewById(R.id.label_view_pager);
        pagerAdapter = new LabelPagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swipes. Page 0 selects the first tab, 1 the second
                // and 2 the third; any other position leaves all three cleared.
                resetTabs();
                switch (position) {
                    case 0: {
                        newYearTab.setSelected(true);
                    }
                    break;
                    case 1: {
                        loveTab.setSelected(true);
                    }
                    break;
                    case 2: {
                        labelTab.setSelected(true);
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        layoutRoot.findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step is wrapped, so an exception such as one from a null stickerView is
                // swallowed and the host release below still runs.
                try {
                    ISListLabelView.this.setVisibility(INVISIBLE);
                } catch (Exception e) {
                }
                try {
                    stickerView.setSurfaceVisibility(VISIBLE);
                } catch (Exception e) {
                }

                if (textHost!=null)
                {
                    textHost.releaseLabelView();
                }
            }
        });

        newYearTab = layoutRoot.findViewById(R.id.btn_label_new_year);
        newYearTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks drive the pager in the other direction. If the page changes,
                // setCurrentItem fires onPageSelected, which selects the same tab again.
                resetTabs();
                newYearTab.setSelected(true);
                if (pager != null)
                {
                    pager.setCurrentItem(0);
                }
            }
        });

        loveTab = layoutRoot.findViewById(R.id.btn_label_love);
        loveTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs();
                loveTab.setSelected(true);
                if (pager != null)
                {
                    pager.setCurrentItem(1);
                }
            }
        });

        labelTab = layoutRoot.findViewById(R.id.btn_label_label);
        labelTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs();
                labelTab.setSelected(true);
                if (pager != null)
                {
                    pager.setCurrentItem(2);
                }
            }
        });

        // The first tab starts selected to match the pager's initial page 0.
        newYearTab.setSelected(true);
        addView(layoutRoot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches never pass through to views behind the list.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Set by iniView and null until it runs.
     */
    protected View layoutRoot;
    /**
     * Injected by the host through the setters below. Each may be null, and the click handlers
     * check textHost before they use it.
     */
    protected InstaTextView textHost;
    protected ShowTextStickerView stickerView;
    protected EditLabelView editLabelPanel;

    @Override
    public void setEditLabelView(EditLabelView label) {
        editLabelPanel = label;
    }

    @Override
    public void setInstaTextView(InstaTextView text) {
        textHost = text;
    }

    @Override
    public void setShowTextStickerView(ShowTextStickerView stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * VISIBLE calls pagerAdapter.onShow(), INVISIBLE calls onHide(); GONE calls neither. Only INVISIBLE
     * tells the host that label editing is finished.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (pagerAdapter!=null)
        {
            if (visibility == VISIBLE) {
                pagerAdapter.onShow();
            } else if (visibility == INVISIBLE) {
                pagerAdapter.onHide();
            }
        }
        if (textHost != null && visibility == INVISIBLE) {
            textHost.callFinishEditLabel();
        }
    }

    @Override
    public void showLabelList() {
        // Routes through setVisibility so that the adapter's onShow runs.
        setVisibility(VISIBLE);
    };
}
