/*
 * Runs a collage editor screen that lays the user's photos into templates and lets them adjust,
 * decorate and export the result. onCreate parses the intent's image URIs, registers fonts, wires
 * the views in initViews and starts the bitmap load; when the load finishes, updateCollage applies
 * the first template and showTemplateList shows the template strip. Bottom-bar choices open panels
 * inside subFunctionLayout, and clearSubPanels removes them all and nulls their fields, so a
 * non-null panel field means that panel is showing and most openers act as toggles. Slider values
 * such as outerValue and scalePercent live in fields, so a reopened panel starts from the last
 * setting. onDestroy recycles the loaded, displayed and exported bitmaps.
 */
package com.miribex.libbecollage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libbecollage.CollageUtils;
import com.miribex.libbecollage.R;
import com.miribex.libbecollage.filter.FilterBarView;
import com.miribex.libbecollage.filter.LibCollageFilterBarView;
import com.miribex.libbecollage.frame.res.FrameBorderRes;
import com.miribex.libbecollage.loader.CollageBitmapLoader;
import com.miribex.libbecollage.resource.background.BackgroundGroupRes;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;
import com.miribex.libbecollage.data.provider.TemplateProvider;
import com.miribex.libbecollage.view.TemplateView;
import com.miribex.libbecollage.widget.background.CollageBackgroundView;
import com.miribex.libbecollage.widget.collage.CollageKeyListener;
import com.miribex.libbecollage.widget.collage.CommonBarView;
import com.miribex.libbecollage.widget.collage.TemplateTopBar;
import com.miribex.libbecollage.widget.collage.TemplateTopBar.TemplateTopBarType;
import com.miribex.libbecollage.widget.collage.ViewShadowBar;
import com.miribex.libbecollage.widget.collage.ViewTemplateAdjust;
import com.miribex.libbecollage.widget.collage.ViewTemplateAdjust.ADJUST_MODE;
import com.miribex.libbecollage.widget.collage.ViewTemplateBg;
import com.miribex.libbecollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.libbecollage.widget.collage.ViewTemplateBottomBar.TemplateBottomItem;
import com.miribex.libbecollage.widget.collage.ViewTemplateFilter;
import com.miribex.libbecollage.widget.collage.ViewTemplateFrame;
import com.miribex.libbecollage.widget.collage.ViewTemplateHorizonList;
import com.miribex.libbecollage.widget.gradient.GradientBarView;
import com.miribex.libbecollage.widget.photoedit.PhotoEditBarView;
import com.miribex.libbecollage.widget.sticker.StickerBarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.resource.manager.FontManager;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.asset.AssetBitmapLoader;
import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBImageRes.FitType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.WBRes.LocationType;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation.StickerType;
import org.cyvirix.lib.sticker.resource.manager.StickerManager;

/**
 * The common bar and the template list are both given this activity as their listener, so
 * common-bar clicks arrive at onItemSelected(int) and template picks arrive at onTemplateChanged.
 */
public class TemplateCollageActivity extends BaseActivity implements
        TemplateView.SubLayoutListener,
        CommonBarView.OnCommonClickListener, ViewTemplateHorizonList.OnTemplateChangedListener {
    /**
     * Read only through getAdType, which returns NoAD in this class, so the banner branches in
     * initViews and onCreate run only when a subclass overrides getAdType.
     */
    public enum EnumAd {
        TopAD,
        BottomAD,
        NoAD
    }

    protected TemplateView templateView;
    protected TemplateTopBar topBar;
    protected FrameLayout subFunctionLayout;
    private ViewTemplateBottomBar bottomBar;
    private ViewTemplateHorizonList templateList;
    private TextView messageText;
    private View backContainer;
    private FrameLayout seekBarLayout;
    private View imageContainer;
    private TextView adjustValueText;
    private String frameUseTag = "";
    /**
     * Written as "template_" plus the resource name in onTemplateChanged; frameUseTag gets
     * "FrameUse_" plus the name in the frame panel.
     */
    private String templateUseTag = "";
    /**
     * Shadow switch shared by the common bar (pos 4 toggles it), resetBackground (clears it) and
     * onTemplateChanged (reapplies it to the new style).
     */
    private boolean shadowOn = false;


    public EnumAd getAdType() {
        return EnumAd.NoAD;
    }

    /**
     * Receives the banner layout from onCreate when a top banner is shown; returns false here and
     * its result is not read.
     */
    public boolean canShowLayout(LinearLayout subBottomLayout) {
        return false;
    }

    /**
     * Makes room for a top banner: the seek bar layout gets a 105dp bottom margin and the banner a
     * 50dp top margin before it is made visible.
     */
    protected void showAdBanner() {
        View adView = findViewById(R.id.ad_banner);

        View sep = findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) sep
                .getLayoutParams();
        if (param != null) {
            param.bottomMargin = ScreenUtils.dip2px(this, 105.0f);
        }
        // Reassigning the same params object makes the seek bar layout pick up the new bottom
        // margin.
        sep.setLayoutParams(param);

        param = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        if (param != null) {
            param.topMargin = ScreenUtils.dip2px(this, 50.0f);
        }
        adView.setVisibility(View.VISIBLE);


    }

    /**
     * On screens 640dp or taller the banner only turns invisible and keeps its space; on shorter
     * screens its height is set to 0 so the space goes to the collage.
     */
    protected void hideAdBanner() {
        View adView = findViewById(R.id.ad_banner);
        if (ScreenUtils.getScreenHeightDp(this) >= 640) {
            adView.setVisibility(View.INVISIBLE);
        } else {
            ((RelativeLayout.LayoutParams) adView.getLayoutParams()).height = 0;
        }
    }

    /**
     * True while a panel is open; onKeyDown uses it so back closes the panels first and asks to
     * exit only when none is open.
     */
    protected boolean inSelectorMode = false;
    int currentPanel = 0;

    /**
     * Runs from onCreate after imageUris is filled and before the bitmaps load, so it must not
     * touch imageList except inside callbacks that fire later.
     */
    protected void initViews() {
        subFunctionLayout = findViewById(R.id.ly_sub_function);

        seekBarLayout = findViewById(R.id.seekbarlayout);


        // A provider is made here only for two or more images; the single-image provider is built
        // in the load callback so it can take the photo's width and height.
        if (imageUris.size() > 1) {
            templateProvider = new TemplateProvider(this, imageUris.size());
        }

        bottomBar = findViewById(R.id.viewTemplateBottomBar1);

        // The Template item has no branch here; the template list is shown once after loading and
        // stays in commonBarLayout.
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.OnBottomBarItemClickListener() {

            @Override
            public void onItemSelected(TemplateBottomItem item) {
                if (item == TemplateBottomItem.Adjust) {
                    showAdjustPanel();
                } else if (item == TemplateBottomItem.Background) {
                    showBackgroundPanel();
                } else if (item == TemplateBottomItem.label) {
                    showLabelPanel();
                } else if (item == TemplateBottomItem.Frame) {
                    showFramePanel();
                } else if (item == TemplateBottomItem.Sticker) {
                    showStickerPanel();
                } else if (item == TemplateBottomItem.Common) {
                    showCommonPanel();
                }
            }
        });

        // Only TOP_SHARE is handled; any other top-bar type is ignored.
        topBar = findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {

            @Override
            public void onTopBarItemClick(TemplateTopBarType type) {
                if (type == TemplateTopBarType.TOP_SHARE) {
                    shareCollage();
                }

            }
        });

        backContainer = findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmExit();
            }
        });

        // Tapping a photo cell shows the photo edit bar, and leaving edit mode closes every panel
        // through clearSubPanels.
        templateView = findViewById(R.id.templateView);
        templateView.photoEditListener = new TemplateView.PhotoEditListener() {

            @Override
            public void onHideEdit(RelativeLayout v) {
                clearSubPanels();
            }

            @Override
            public void onShowEdit(RelativeLayout v) {
                showPhotoEditBar(v);
            }
        };

        messageText = findViewById(R.id.txtmessage);
        // With one image there is nothing to swap, so the swap hint stays hidden; the
        // exchange-start listener checks the same count before showing it.
        if (imageUris != null && imageUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }

        templateView.exchangeEndListener = new TemplateView.OnExchangeEndListener() {

            @Override
            public void onExchangeEnd(View v, String text) {
                messageText.setVisibility(View.INVISIBLE);
            }
        };
        templateView.exchangeStartListener = new TemplateView.OnExchangeStartListener() {

            @Override
            public void onExchangeStart(View v, int position, String text) {

                messageText.setText(getString(R.string.exchangeimage));
                if (imageUris != null && imageUris.size() != 1) {
                    messageText.setVisibility(View.VISIBLE);
                }
            }
        };

        imageContainer = findViewById(R.id.collage_image_container);

        adjustValueText = findViewById(R.id.adjust_value);

        // addHeight is the dp budget kept for bars: 180 by default, 230 when a banner is used on a
        // screen 640dp or taller, plus 110 when CollageUtils.needsExtraHeight holds.
        int addHeight = 180;
        int screenHeight = ScreenUtils.getScreenHeightDp(this);
        if (getAdType() != EnumAd.NoAD&&screenHeight>=640) {
            addHeight = 230;
        }
        if (CollageUtils.needsExtraHeight(this)) {

            addHeight += 110;
        }
        // For a 700dp screen with no banner and no extra height, maxHeight is the pixel size of
        // 520dp.
        maxHeight = ScreenUtils.dip2px(this, ScreenUtils.getScreenHeightDp(this)
                - addHeight);
        maxWidth = ScreenUtils.getScreenWidth(this);

        // Fits the collage inside maxWidth by maxHeight, with height = width × scaleRatio; for
        // maxWidth 1080 and ratio 1.0, a maxHeight of 1400 gives 1080×1080, while a maxHeight of
        // 900 takes the else branch and gives 900×900.
        if (maxHeight > (int) (maxWidth * scaleRatio + 0.5f)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            params.width = maxWidth;
            params.height = (int) (maxWidth * scaleRatio + 0.5f);
            // Both branches reset scaleRatio to 1.0, so the first press on the common bar's scale
            // item goes from 1.0 to 4/3.
            scaleRatio = 1.0f;
            collageWidth = params.width;
            collageHeight = params.height;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            params.width = (int) (maxHeight * scaleRatio + 0.5f);
            params.height = maxHeight;
            scaleRatio = 1.0f;
            collageWidth = params.width;
            collageHeight = params.height;
        }
        // From here on setAspectRatio bounds the collage by a square of screen width: with
        // maxWidth 1080, ratio 0.5625 gives 1080×608 and ratio 1.3 gives 831×1080.
        maxHeight = maxWidth;
        final View blurLayout = findViewById(R.id.ly_blur);
        blurImage = findViewById(R.id.img_blur);
        loadBlurBackground();
        // Each tap cycles blurIndex 1, 2, 3, 1 and so on; on the first tap blurIndex is reset to 0
        // so it starts at 1 whatever it held before. The button image and the blur strength change
        // together.
        blurLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!blurClicked) {

                    blurClicked = true;
                    blurIndex = 0;

                }
                blurIndex++;
                if (blurIndex > 3)
                    blurIndex = 1;
                blurImage.setImageBitmap(AssetBitmapLoader.loadBitmap(
                        TemplateCollageActivity.this, "bg/img_common_blur_"
                                + blurIndex + ".png"));
                applyBlurLevel(blurIndex);
            }
        });
    }

    /**
     * Shows the base button image; the background panel calls this after each pick so the blur
     * button no longer shows a level.
     */
    private void loadBlurBackground() {
        blurImage.setImageBitmap(AssetBitmapLoader.loadBitmap(TemplateCollageActivity.this,
                "bg/img_common_blur.png"));
    }

    private boolean blurClicked = false;
    private int blurIndex = 0;

    /**
     * Level 1 gives radius 10, level 2 gives 30 and any other level gives 60; the value is radius
     * / 100, so level 2 passes 0.3 and applyBlur turns that into a blur radius of 16.
     */
    private void applyBlurLevel(int level) {
        int radius = 0;
        float value = 0.0f;

        if (level == 1) {
            radius = 10;
        } else if (level == 2) {
            radius = 30;
        } else {
            radius = 60;
        }
        value = radius / 100.0f;
        applyBlur(value);

    }

    /**
     * Blurs a 300×300 scaled copy of the first loaded image and installs it as the collage
     * background; it does nothing before the bitmaps are loaded or when the list is empty.
     */
    private void applyBlur(float value) {

        if (imageList == null)
            return;
        if (imageList.size() <= 0) {
            return;
        }
        // The blur works on this small copy, so its cost does not depend on the size of the photo.
        Bitmap blurBitmap = BitmapLoader.scaleBitmap(imageList.get(0), 300, 300);
        Log.i("blur", "BlurStart");
        // A value of 0 skips the filter and uses the unblurred scaled copy; otherwise the radius
        // is (int)(55 × value), e.g. 0.2 gives 11.
        if (value != 0)
            blurBitmap = FastBlurFilter.blur(blurBitmap,
                    (int) (55f * value), true);
        Log.i("blur", "BlurEnd");
        // If the blur returns null or a recycled bitmap, the current background stays as it is.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            return;
        } else {

            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                    getResources(), blurBitmap);
            bitmapDrawable.setDither(true);
            templateView.setBackgroundBitmapDrawable(bitmapDrawable,
                    blurBitmap);
        }
    }

    /**
     * Receives collageBitmap, which this activity recycles on the next share and in onDestroy; an
     * override that keeps the bitmap must be done with it, or copy it, before either happens.
     */
    public void onCollageBitmapReady(Bitmap bitmap) {

    }

    ImageView blurImage;

    /**
     * Works as a toggle: while the bar exists a second call only closes all panels. Rotations use
     * ±90 degrees and mirroring passes 0 for horizontal and 180 for vertical.
     */
    private void showPhotoEditBar(RelativeLayout cView) {
        if (photoEditBar != null) {
            clearSubPanels();
            return;
        }

        clearSubPanels();

        photoEditBar = new PhotoEditBarView(this);
        photoEditBar.setOnPhotoEditItemClickListener(new PhotoEditBarView.PhotoEditItemClickListener() {

            @Override
            public void onFilterClick() {
                toggleFilterBar();
            }

            @Override
            public void onTurnLeftClick() {
                if (templateView != null) {
                    templateView.rotateImage(-90f);
                }
            }

            @Override
            public void onTurnRightClick() {
                if (templateView != null) {
                    templateView.rotateImage(90f);
                }
            }

            @Override
            public void onMirrorHorizontalClick() {
                if (templateView != null) {
                    templateView.mirrorImage(0f);
                }
            }

            @Override
            public void onMirrorVerticalClick() {
                if (templateView != null) {
                    templateView.mirrorImage(180f);
                }
            }

            @Override
            public void onCloseClick() {
                clearSubPanels();
            }
        });

        int height = subPanelHeight;
        ViewGroup.LayoutParams params = photoEditBar
                .getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        photoEditBar.setLayoutParams(params);
        // The bar slides up from subPanelHeight pixels below its final place over animDuration
        // milliseconds.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                height, 0);
        animation.setDuration(animDuration);

        subFunctionLayout.addView(photoEditBar);

        photoEditBar.startAnimation(animation);
    }

    private FilterBarView filterBarView;
    private PhotoEditBarView photoEditBar;

    /**
     * Toggles the filter bar on top of whatever is in subFunctionLayout, since it does not clear
     * other panels first; the filter previously chosen for the selected photo is preselected from
     * templateView.getCurFilterPos.
     */
    protected void toggleFilterBar() {
        if (filterBarView == null) {
            filterBarView = new FilterBarView(this,
                    templateView.getCurFilterPos(), subPanelHeight,
                    null);

            showSubLayout(filterBarView);

            filterBarView
                    .setOnFilterBarViewListener(new FilterBarView.FilterBarViewListener() {

                        // removeSubLayout also runs clearSubPanels, so closing the filter bar
                        // closes the photo edit bar with it.
                        @Override
                        public void onClose() {
                            templateView.hideFilter();
                            if (filterBarView != null) {
                                filterBarView.release();
                                removeSubLayout(filterBarView);
                                filterBarView = null;
                            }
                        }

                        @Override
                        public void onItemSelected(WBRes res, int pos) {
                            templateView.setCurFilterPos(pos);
                            if (res != null) {
                                FilterRes filterRes = (FilterRes) res;
                                templateView.setFilter(filterRes);
                            }
                        }
                    });

        } else {
            filterBarView.release();
            removeSubLayout(filterBarView);
            filterBarView = null;
        }
    }

    RelativeLayout commonBarLayout;

    /**
     * commonBarLayout receives the template list later; the button row is given a minimum width of
     * the full screen on screens wider than 390dp and of 390dp otherwise, so it is never narrower
     * than 390dp.
     */
    private void layoutCommonBar() {

        commonBarLayout = findViewById(R.id.ly_common_bar);

        bottomButtonLayout = findViewById(R.id.bottom_button_fl);
        int screenWidth = ScreenUtils.getScreenWidthDp(this);
        if (screenWidth > 390) {
            bottomButtonLayout.setMinimumWidth(ScreenUtils.getScreenWidth(this));
        } else {
            bottomButtonLayout.setMinimumWidth(ScreenUtils.dip2px(this, 390));
        }
    }

    /**
     * Called once the bitmaps are loaded: it falls back to a count-only provider, takes template 0
     * and gives the view the image count, the style at the current collage size and the bitmaps.
     */
    private void updateCollage() {

        if (templateProvider == null) {

            templateProvider = new TemplateProvider(this, imageList.size());

        }
        // When the provider has no template at index 0, or no images loaded, the view is left
        // unchanged.
        TemplateRes temp = templateProvider.getRes(0);

        if (temp == null || imageList.size() <= 0) {
            return;
        }
        templateView.imageCount = imageList.size();

        templateView.setCollageStyle(temp, collageHeight, collageWidth);

        templateView.setBitmapList(imageList);

        templateView.setCollageImages(imageList, true);

    }

    /**
     * Recycles the previous output before asking for a new one, so at most one output bitmap is
     * held. The result reaches the onCollageBitmapReady hook 100 ms after it arrives; that hook is
     * empty in this class.
     */
    private void shareCollage() {

        // isSharing is set here and is not reset in this class.
        isSharing = true;

        String sizePreset = "middle";

        int outputSize = CollageUtils.getOutputSize(sizePreset);

        if (collageBitmap != null) {
            if (!collageBitmap.isRecycled()) {
                collageBitmap.recycle();
            }
            collageBitmap = null;
        }
        templateView.getOutputBitmap(outputSize, new TemplateView.OnOutputListener() {

            @Override
            public void onOutputBitmap(Bitmap bitmap) {
                collageBitmap = bitmap;
                // new Handler() attaches to the looper of the thread that delivers onOutputBitmap,
                // so that thread needs a looper; the 100 ms delay passes whatever collageBitmap
                // holds when the runnable runs.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onCollageBitmapReady(collageBitmap);
                    }
                }, 100);

            }
        });

    }

    /**
     * Owned by this activity: replaced and recycled by shareCollage and recycled in onDestroy.
     */
    Bitmap collageBitmap = null;
    /**
     * Last frame picked in the frame panel; onResume and setAspectRatio reapply it, the latter at
     * the new collage size.
     */
    FrameBorderRes frameBorder = null;
    int collageHeight = 0;

    /**
     * A template pick always resets the collage rotation to 0 and reapplies the shadow, because
     * the new style is laid out at the stored collage size.
     */
    @Override
    public void onTemplateChanged(Bitmap previewImage, WBRes res) {

        templateView.clearSelection();
        TemplateRes template = (TemplateRes) res;
        templateUseTag = "template_" + res.getName();
        templateView.setCollageStyle(template, collageHeight, collageWidth);
        templateView.setRotationDegree(0);

        templateView.setShadow(shadowOn);
    }

    /**
     * Each sub layout is forced to subPanelHeight and centered, and the host's bottom margin is
     * set to 0 so the panel sits at the bottom before it slides up.
     */
    public void showSubLayout(RelativeLayout view) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, subPanelHeight);
        }
        params.height = subPanelHeight;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        subFunctionLayout.addView(view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();

        // dip2px of 0 is 0, so the margin is cleared whatever the screen density.
        layoutParams.bottomMargin = ScreenUtils.dip2px(this, 0.0f);
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                subPanelHeight, 0);
        animation.setDuration(animDuration);
        view.startAnimation(animation);
    }

    /**
     * Removing one sub layout clears every panel, not only this view.
     */
    @Override
    public void removeSubLayout(RelativeLayout view) {
        subFunctionLayout.removeView(view);

        clearSubPanels();
    }

    /**
     * Central reset used by every panel toggle, by back handling and by onDestroy: it empties both
     * hosts, releases panels that hold resources, nulls every panel field so the toggles see them
     * as closed, and drops inSelectorMode and keyHandler.
     */
    public void clearSubPanels() {
        templateView.clearSelection();
        subFunctionLayout.removeAllViews();
        seekBarLayout.removeAllViews();
        blurSeekBar = null;
        shadowBar = null;
        if (adjustBar != null) {
            adjustBar = null;
        }
        if (templateList != null) {
            templateList.setVisibility(View.VISIBLE);
        }
        if (templateBg != null) {
            templateBg.release();
            templateBg = null;
        }
        if (frameView != null) {
            frameView.release();
            frameView = null;
        }

        if (stickerBar != null) {
            stickerBar.release();
            stickerBar = null;
        }
        if (backgroundView != null) {
            backgroundView.clearAdapters();
            backgroundView = null;
        }
        gradientBar = null;
        if (commonBar != null) {
            commonBar = null;
        }
        if (filterView != null) {
            filterView.release();
            filterView = null;
        }

        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }

        // tempBitmap is recycled here and nulled further down, so it never outlives an open panel.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }

        if (photoEditBar != null) {
            photoEditBar.clearListener();
            photoEditBar = null;
        }

        if (filterBarView != null) {
            filterBarView.release();
            filterBarView = null;
        }

        tempBitmap = null;

        // Also clears the bottom bar's highlight, so callers that keep a panel open set the
        // selector state again after calling this.
        bottomBar.clearSelection();

        inSelectorMode = false;

        keyHandler = null;
    }

    /**
     * The list goes into commonBarLayout, which clearSubPanels never empties, so it stays in
     * place; other code only hides or shows it. inSelectorMode becomes true, so after loading the
     * first back press clears panels and the next one asks to exit.
     */
    public void showTemplateList() {
        clearSubPanels();
        inSelectorMode = true;
        bottomBar.setInSelectorStat(TemplateBottomItem.Template, true);
        templateList = new ViewTemplateHorizonList(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateList
                .getLayoutParams();
        int height = bottomBarHeight;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        templateList.setLayoutParams(params);
        commonBarLayout.addView(templateList);
        templateList.setHeight(bottomBarHeight);
        templateList.setManager(templateProvider);
        templateList.setOnTemplateChangedListener(this);

    }


    private ViewTemplateAdjust adjustBar;

    /**
     * Toggle for the adjust panel; while it is open the template list is hidden, and
     * clearSubPanels makes it visible again on close.
     */
    public void showAdjustPanel() {
        if (adjustBar != null) {
            clearSubPanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Adjust, false);
        } else {
            clearSubPanels();
            if (templateList != null) {
                templateList.setVisibility(View.INVISIBLE);
            }

            inSelectorMode = true;
            bottomBar.setInSelectorStat(TemplateBottomItem.Adjust, true);
            adjustBar = new ViewTemplateAdjust(this, subPanelHeight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adjustBar
                    .getLayoutParams();
            int height = subPanelHeight;
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            adjustBar.setLayoutParams(params);
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    height, 0);
            animation.setDuration(animDuration);

            subFunctionLayout.addView(adjustBar);
            // The panel opens on the outer border mode, so it is primed with the stored outer
            // value; onModeSelected pushes the stored value for each other mode.
            adjustBar.setOuterValue(outerValue);
            adjustBar.listener = new ViewTemplateAdjust.OnAdjustListener() {

                @Override
                public void onClose() {
                    clearSubPanels();
                }

                @Override
                public void onModeSelected(ADJUST_MODE mode) {
                    if (mode == ADJUST_MODE.OUTER) {
                        adjustBar.setOuterValue(outerValue);
                    } else if (mode == ADJUST_MODE.INNER) {
                        adjustBar.setInnerValue(innerValue);
                    } else if (mode == ADJUST_MODE.CORNER) {
                        adjustBar.setCornerValue(cornerValue);
                    } else if (mode == ADJUST_MODE.ROTATION) {
                        adjustBar.setRotationValue(rotationValue);
                    } else if (mode == ADJUST_MODE.SHADOW) {
                        adjustBar.setShadowValue(shadowValue);
                    } else if (mode == ADJUST_MODE.SCALE) {
                        adjustBar.setScaleValue(scalePercent);
                    }
                }

                @Override
                public void onAdjustValue(ADJUST_MODE mode, int value) {
                    templateView.clearSelection();
                    if (mode == ADJUST_MODE.OUTER) {
                        adjustValueText.setText(String.valueOf(value));

                        // For outer, the raw value goes first and twice the value fills the outer
                        // slot, with -1 in the inner slot; the inner branch swaps the two slots.
                        // E.g. value 7 passes 7, -1, 14.
                        float borderSize = value * 2;

                        templateView.setBorderSize(value, -1, (int)borderSize);
                        templateView.setRotationDegree(templateView
                                .getRotationDegree());
                        outerValue = value;
                    } else if (mode == ADJUST_MODE.INNER) {
                        adjustValueText.setText(String.valueOf(value));
                        float borderSize = value * 2;

                        templateView
                                .setBorderSize(value, (int)borderSize, -1);

                        templateView.setRotationDegree(templateView
                                .getRotationDegree());
                        innerValue = value;
                    } else if (mode == ADJUST_MODE.CORNER) {
                        adjustValueText.setText(String.valueOf(value));
                        int corner = ScreenUtils.dip2px(TemplateCollageActivity.this,
                                value);
                        templateView.setCornerRadius(corner);
                        cornerValue = value;
                    } else if (mode == ADJUST_MODE.ROTATION) {
                        adjustValueText.setText(String.valueOf(value));
                        // values near the middle snap to no rotation
                        int degree = value;
                        if (value >= 13 && value <= 17)
                            degree = 15;
                        // The slider value is offset by 15, so 0 gives -15 degrees, 20 gives 5 and
                        // 13 to 17 all give 0.
                        templateView.setRotationDegree(degree - 15);
                        rotationValue = value;
                    }
                    else if (mode == ADJUST_MODE.SHADOW) {
                        adjustValueText.setText(String.valueOf(value));
                        shadowValue = value;
                        // A value of 0 turns the shadow off; any other value turns it on with
                        // value / 5 in integer steps, so 23 gives 4 and 1 to 4 give 0 while the
                        // shadow stays on.
                        if (value == 0) {
                            templateView.setShadow(false);
                        } else {
                            templateView.setShadow(true);
                            int percent = value / 5;
                            templateView.setShadowValue(percent);
                        }
                    }
                    else {
                        // computeScalePercent also fills ratioHeight and ratioWidth, so it has to
                        // run before the label text is built from them.
                        int percent = computeScalePercent(value);
                        adjustValueText.setText(String.valueOf(ratioHeight) + ":"
                                + String.valueOf(ratioWidth));

                        // Linear map from percent to height over width: 0 gives 0.5625 (9:16), 36
                        // gives 1.0 (1:1), 100 gives about 1.778 (16:9). The labels in between are
                        // near fractions, e.g. 15 gives about 0.745 against the 3:4 label.
                        float ratio = 1.2152778f * percent / 100.0f + 0.5625f;
                        setAspectRatio(ratio);

                        scalePercent = percent;
                    }
                }

                @Override
                public void onAdjustStart() {
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(animDuration);
                    adjustValueText.setVisibility(View.VISIBLE);
                    adjustValueText.startAnimation(animation);
                }

                @Override
                public void onAdjustEnd() {
                    // Fades the value label out when a drag ends; onAdjustStart fades it in.
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(animDuration);
                    adjustValueText.startAnimation(animation);
                    adjustValueText.setVisibility(View.INVISIBLE);
                }
            };
            adjustBar.startAnimation(animation);
        }
    }

    private SeekBar blurSeekBar;
    private int ratioWidth = 1;
    private int ratioHeight = 0;

    /**
     * Snaps a slider value to one of 16 steps and sets the height:width label fields as a side
     * effect, e.g. 35 gives 36 with 1:1. Any value below 0 or from 95 up falls to the last branch,
     * 100 with 16:9.
     */
    public int computeScalePercent(int value) {
        int percent = 5;
        if (value >= 0 && value < 2) {
            percent = 0;
            ratioHeight = 9;
            ratioWidth = 16;

        } else if (value >= 2 && value < 7) {
            percent = 5;
            ratioHeight = 5;
            ratioWidth = 8;

        } else if (value >= 7 && value < 12) {
            percent = 10;
            ratioHeight = 11;
            ratioWidth = 16;

        } else if (value >= 12 && value < 18) {
            percent = 15;
            ratioHeight = 3;
            ratioWidth = 4;

        } else if (value >= 18 && value < 23) {
            percent = 20;
            ratioHeight = 13;
            ratioWidth = 16;
        } else if (value >= 23 && value < 28) {
            percent = 25;
            ratioHeight = 7;
            ratioWidth = 8;

        } else if (value >= 28 && value < 33) {
            percent = 30;
            ratioHeight = 15;
            ratioWidth = 16;

        } else if (value >= 33 && value < 40) {
            percent = 36;
            ratioHeight = 1;
            ratioWidth = 1;

        } else if (value >= 40 && value < 49) {
            percent = 45;
            ratioHeight = 10;
            ratioWidth = 9;

        } else if (value >= 49 && value < 58) {
            percent = 54;
            ratioHeight = 11;
            ratioWidth = 9;

        } else if (value >= 58 && value < 68) {
            percent = 63;
            ratioHeight = 4;
            ratioWidth = 3;

        } else if (value >= 68 && value < 77) {
            percent = 72;
            ratioHeight = 13;
            ratioWidth = 9;

        } else if (value >= 77 && value < 86) {
            percent = 81;
            ratioHeight = 14;
            ratioWidth = 9;

        } else if (value >= 86 && value < 95) {
            percent = 90;
            ratioHeight = 5;
            ratioWidth = 3;

        } else {
            percent = 100;
            ratioHeight = 16;
            ratioWidth = 9;
        }
        return percent;
    }

    private ViewShadowBar shadowBar;
    private SeekBar shadowSeekBar;
    private ViewTemplateFilter filterView;
    private Bitmap tempBitmap;

    /**
     * Resizes the collage to height = width × ratio within maxWidth by maxHeight, which initViews
     * leaves as a square of screen width. The view is re-styled at the new size straight away.
     */
    public void setAspectRatio(float ratio) {
        scaleRatio = ratio;

        if (maxHeight > (int) (maxWidth * scaleRatio + 0.5f)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            params.width = maxWidth;
            params.height = (int) (maxWidth * scaleRatio + 0.5f);

            collageWidth = params.width;
            collageHeight = params.height;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            // In this branch the height is the limit and the width is maxHeight / ratio, e.g. 1080
            // / 1.3 gives 831.
            params.width = (int) (maxHeight / scaleRatio + 0.5f);
            params.height = maxHeight;

            collageWidth = params.width;
            collageHeight = params.height;
        }
        templateView.setCollageStyle(null, collageHeight, collageWidth);
        templateView.setRotationDegree(templateView.getRotationDegree());

        // 10 ms later the stored frame is reapplied at the new collageWidth and collageHeight and
        // the rotation is set again. handler is created with the activity, so this runs on the
        // main thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (frameBorder != null) {
                    templateView.applyFrameBorder(frameBorder,
                            collageWidth, collageHeight);
                }
                templateView.setRotationDegree(templateView
                        .getRotationDegree());
            }
        }, 10);
    }

    /**
     * Toggle for the common bar. clearSubPanels has already nulled commonBar, so the inner null
     * check always creates a new bar.
     */
    public void showCommonPanel() {
        if (commonBar != null) {
            clearSubPanels();
            commonBar = null;
        } else {
            clearSubPanels();
            if (commonBar == null) {
                commonBar = new CommonBarView(this);
                commonBar.setOnCommonClickedListener(this);
            }

            inSelectorMode = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonBar
                    .getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

            }
            // Added and animated only if not already a child; it slides up 70dp and the host gets
            // a bottomMargin dp margin.
            if (subFunctionLayout.indexOfChild(commonBar) < 0) {
                int height = ScreenUtils.dip2px(this, 70.0f);
                TranslateAnimation animation = new TranslateAnimation(
                        0, 0, height, 0);
                animation.setDuration(animDuration);
                subFunctionLayout.addView(commonBar, params);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dip2px(this, bottomMargin);
                commonBar.startAnimation(animation);
            }
            bottomBar.setInSelectorStat(TemplateBottomItem.Common, true);
        }
    }

    /**
     * Common bar actions: 0 resets background and shadow, 1 cycles the aspect ratio, 2 opens the
     * blur slider, 3 opens the gradient panel, 4 toggles the shadow slider. Any open slider is
     * removed first.
     */
    @Override
    public void onItemSelected(int pos) {

        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();

            seekBarLayout.removeView(blurSeekBar);
            blurSeekBar = null;
        }

        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }

        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            seekBarLayout.removeView(shadowBar);
            shadowBar = null;
        }

        if (pos == 0) {
            resetBackground();
        }
        // Cycles 1.0 to 4/3 to 3/4 and back to 1.0; any other ratio, such as one set from the
        // adjust slider, goes back to 1.0. The equality checks hold because the same float
        // constants are stored.
        if (pos == 1) {// scale
            if (scaleRatio == 1.0f) {
                setAspectRatio(4.f / 3f);
            } else if (scaleRatio == 4.f / 3f) {
                setAspectRatio(3f / 4f);
            } else {
                setAspectRatio(1.0f);
            }
        } else if (pos == 2) {
            // blurSeekBar was nulled at the top of this method, so a new seek bar is created each
            // time.
            if (blurSeekBar == null) {
                blurSeekBar = new SeekBar(this);
                blurSeekBar.setMax(100);
                blurSeekBar.setProgress(blurProgress);
                blurSeekBar.setThumb(getResources().getDrawable(
                        R.drawable.collage_xml_seekthumb));
                blurSeekBar.setProgressDrawable(getResources()
                        .getDrawable(R.drawable.collage_xml_seekbar));
                blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        blurProgress = blurSeekBar.getProgress();
                        float value = blurSeekBar.getProgress() / 100.f;
                        applyBlur(value);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1,
                                                  boolean arg2) {
                        // While dragging, only a drop to 0 is applied at once; other values are
                        // applied and saved as blurProgress when the drag stops.
                        float value = blurSeekBar.getProgress() / 100.f;
                        if (value == 0) {
                            applyBlur(value);
                        }
                    }
                });
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurSeekBar
                    .getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            if (seekBarLayout.indexOfChild(blurSeekBar) < 0) {
                seekBarLayout.addView(blurSeekBar, params);
            }
            // Opening the slider applies the stored strength straight away; the default 20 gives
            // 0.2 and a blur radius of 11.
            float value = blurProgress / 100.f;
            applyBlur(value);
        } else if (pos == 3) {
            showGradientPanel();
        } else if (pos == 4) {
            // Toggle: the first press turns the shadow on and shows its slider, the next only
            // turns it off. The slider stays removed because removal happens at the top of the
            // method.
            if (!shadowOn) {
                shadowOn = true;
                if (shadowSeekBar == null) {
                    shadowSeekBar = new SeekBar(this);
                    // Range 0 to 25, and the progress goes to setShadowValue unchanged, whereas
                    // the adjust panel passes its value divided by 5.
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(shadowProgress);
                    shadowSeekBar.setThumb(getResources().getDrawable(
                            R.drawable.collage_xml_seekthumb));
                    shadowSeekBar.setProgressDrawable(getResources()
                            .getDrawable(R.drawable.collage_xml_seekbar));
                    shadowSeekBar
                            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar arg0) {

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar arg0) {

                                }

                                @Override
                                public void onProgressChanged(SeekBar arg0,
                                                              int progress, boolean fromUser) {

                                    shadowProgress = progress;
                                    templateView.setShadowValue(progress);
                                }
                            });

                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowSeekBar
                        .getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                if (seekBarLayout.indexOfChild(shadowSeekBar) < 0) {
                    seekBarLayout.addView(shadowSeekBar, params);
                }
                templateView.setShadow(shadowOn);
            } else {
                shadowOn = false;
                templateView.setShadow(shadowOn);
            }
        }
    }

    /**
     * A white background with the shadow off; the stored shadowProgress is kept for the next time
     * the slider opens.
     */
    private void resetBackground() {
        shadowOn = false;
        templateView.setShadow(false);
        templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Toggle. The picture colours are taken from imageList.get(0) when an image is loaded.
     * backgroundPos keeps the last choice for the next opening.
     */
    public void showBackgroundPanel() {
        if (backgroundView != null) {
            clearSubPanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Background,
                    false);
        } else {
            clearSubPanels();

            bottomBar.setInSelectorStat(TemplateBottomItem.Background, true);
            inSelectorMode = true;
            backgroundView = new CollageBackgroundView(this, null,
                    subPanelHeight);
            if (imageList != null && imageList.size() > 0) {
                backgroundView.applyBitmapColors(imageList.get(0));
            }
            backgroundView.setPos(backgroundPos);
            int height = subPanelHeight;
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    height, 0);
            animation.setDuration(animDuration);
            subFunctionLayout.addView(backgroundView);

            backgroundView
                    .setOnNewBgItemClickListener(new CollageBackgroundView.OnBgItemClickListener() {

                        @Override
                        public void onClose() {
                            clearSubPanels();
                        }

                        @Override
                        public void onItemSelected(WBRes res, int pos) {
                            // Every pick runs the onBackgroundChanged hook and resets the blur
                            // button image, then stores the position so the panel reopens on it.
                            onBackgroundChanged();
                            loadBlurBackground();
                            backgroundPos = pos;
                            // Colour and gradient resources are applied directly; image resources
                            // are copied into a BackgroundGroupRes. Other resource types change
                            // nothing but the stored position.
                            if (res instanceof WBColorRes) {
                                WBColorRes bres = (WBColorRes) res;
                                templateView.clearSelection();
                                templateView
                                        .setBackgroundColor(bres.getColor());

                            } else if (res instanceof GradientBackgroundRes) {
                                GradientBackgroundRes bres = (GradientBackgroundRes) res;
                                templateView.clearSelection();
                                templateView.setViewGradientBackground(bres
                                        .getGradientDrawable());
                            } else if (res instanceof WBImageRes) {
                                // Only the file name, location type (ASSERT or CACHE) and fit type
                                // (TITLE or SCALE) are copied; other location or fit values leave
                                // the new resource's own values.
                                WBImageRes bres = (WBImageRes) res;
                                BackgroundGroupRes bgres = new BackgroundGroupRes();
                                bgres.setContext(TemplateCollageActivity.this);
                                bgres.setImageFileName(bres.getImageFileName());
                                if (bres.getImageType() == LocationType.ASSERT) {
                                    bgres.setImageType(LocationType.ASSERT);
                                } else if (bres.getImageType() == LocationType.CACHE) {
                                    bgres.setImageType(LocationType.CACHE);
                                }
                                if (bres.getFitType() == FitType.TITLE) {
                                    bgres.setFitType(FitType.TITLE);
                                } else if (bres.getFitType() == FitType.SCALE) {
                                    bgres.setFitType(FitType.SCALE);
                                }
                                templateView
                                        .setBackground(
                                                1,
                                                bgres);

                            }
                        }
                    });
            backgroundView.startAnimation(animation);
        }
    }

    public void onBackgroundChanged() {
    }

    private CollageBackgroundView backgroundView;

    CollageKeyListener keyHandler;
    /**
     * -1 means no background picked yet; it is passed to setPos when the panel opens.
     */
    private int backgroundPos = -1;
    /**
     * Does not clear other panels, so the gradient bar is added over whatever is in
     * subFunctionLayout; a second call while it is open does nothing. Opening sets the host's
     * bottom margin to 0 and closing restores bottomMargin dp.
     */
    protected void showGradientPanel() {
        if (gradientBar == null) {
            gradientBar = new GradientBarView(this, null);
            gradientBar
                    .setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {

                        @Override
                        public void onClose() {
                            // Closing removes only this bar and leaves inSelectorMode and the
                            // other panels as they are.
                            if (gradientBar != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subFunctionLayout
                                        .getLayoutParams();

                                params.bottomMargin = ScreenUtils.dip2px(
                                        TemplateCollageActivity.this,
                                        bottomMargin);

                                subFunctionLayout
                                        .removeView(gradientBar);
                                subFunctionLayout
                                        .removeView(gradientBar);
                                gradientBar = null;
                            }
                        }

                        @Override
                        public void onHueChanged(float hue) {
                            templateView.setHueValue(hue);
                            templateView.refreshBackground();
                        }

                        @Override
                        public void onGradientClick(WBRes res) {
                            templateView.clearSelection();
                            GradientBackgroundRes bres = (GradientBackgroundRes) res;
                            templateView
                                    .setViewGradientBackground(bres.getGradientDrawable());
                        }

                        @Override
                        public void onGradientChanged(WBRes res) {
                            templateView.clearSelection();
                            GradientBackgroundRes bres = (GradientBackgroundRes) res;
                            templateView
                                    .setViewGradientBackground(bres.getGradientDrawable());
                        }
                    });

            int layoutHeight = ScreenUtils.dip2px(this, 120.0f);
            subFunctionLayout.addView(gradientBar);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subFunctionLayout
                    .getLayoutParams();

            params.bottomMargin = 0;
        }
    }

    private GradientBarView gradientBar;
    boolean isSharing = false;

    /**
     * Not a toggle: each call clears panels and builds a new sticker bar as tall as the screen,
     * sliding up from one screen height below.
     */
    public void showStickerPanel() {
        clearSubPanels();
        bottomBar.setInSelectorStat(TemplateBottomItem.Sticker, true);
        inSelectorMode = true;
        stickerBar = new StickerBarView(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar
                .getLayoutParams();
        int height = ScreenUtils.getScreenHeight(this);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        stickerBar.setLayoutParams(params);
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(animDuration);
        subFunctionLayout.addView(stickerBar);
        stickerBar
                .setOnStickerChooseListener(new StickerBarView.OnStickerChooseListener() {

                    @Override
                    public void onCloseClick() {
                        if (stickerBar != null) {
                            subFunctionLayout.removeView(stickerBar);
                            stickerBar.release();
                        }
                        stickerBar = null;
                        bottomBar.setInSelectorStat(
                                TemplateBottomItem.Sticker, false);
                    }

                    @Override
                    public void onStickerChosen(final WBRes res) {
                        ((WBImageRes) res).loadImageBitmap(TemplateCollageActivity.this,
                                new WBImageRes.OnImageLoadListener() {

                                    // A failed load closes the bar, clears the bottom-bar
                                    // highlight and shows a toast.
                                    @Override
                                    public void onImageLoadFaile() {
                                        if (stickerBar != null) {
                                            subFunctionLayout.removeView(stickerBar);
                                            stickerBar.release();
                                        }
                                        stickerBar = null;
                                        bottomBar.setInSelectorStat(
                                                TemplateBottomItem.Sticker, false);
                                        Toast.makeText(TemplateCollageActivity.this,
                                                "Resource Load faile !", Toast.LENGTH_LONG)
                                                .show();
                                    }

                                    @Override
                                    public void onImageLoadFinish(Bitmap bitmap) {
                                        // The collage holds at most 8 stickers: at 8 or more the
                                        // toast is shown and the bar stays open; otherwise the
                                        // sticker is added and the bar closes.
                                        if (templateView.getStickerCount() >= 8) {
                                            String content = getResources().getString(
                                                    R.string.max_sticker_toast);
                                            Toast.makeText(TemplateCollageActivity.this,
                                                    content, Toast.LENGTH_LONG).show();
                                        }
                                        else{
                                            templateView.addSticker(bitmap);

                                            if (stickerBar != null) {
                                                subFunctionLayout.removeView(stickerBar);
                                                stickerBar.release();
                                            }
                                            stickerBar = null;
                                            bottomBar.setInSelectorStat(
                                                    TemplateBottomItem.Sticker, false);
                                        }
                                    }


                                });
                    }
                });
        stickerBar.startAnimation(animation);
    }

    /**
     * Adds a text item through the text view, which may still be null if this runs before onCreate
     * assigns it, and highlights the label item only briefly.
     */
    public void showLabelPanel() {
        clearSubPanels();
        bottomBar.setInSelectorStat(TemplateBottomItem.label, true);

        if (textView != null) {
            textView.addText();
        }

        // The highlight is cleared after 500 ms; any exception from that call is printed and
        // ignored.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar.setInSelectorStat(TemplateBottomItem.label,
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Toggle for the frame panel; a picked frame is kept in frameBorder so onResume and
     * setAspectRatio can reapply it.
     */
    public void showFramePanel() {
        if (frameView != null) {
            clearSubPanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Frame, false);
        } else {
            clearSubPanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Frame, true);
            inSelectorMode = true;
            frameView = new ViewTemplateFrame(this, null, subPanelHeight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameView
                    .getLayoutParams();
            int height = subPanelHeight;
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            frameView.setLayoutParams(params);
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    height, 0);
            animation.setDuration(animDuration);
            subFunctionLayout.addView(frameView);

            frameView
                    .setOnTemplateFrameSelectorListener(new ViewTemplateFrame.OnFrameSelectListener() {

                        @Override
                        public void onCloseClick() {
                            clearSubPanels();
                        }

                        @Override
                        public void onFrameSelected(WBRes res) {
                            templateView.clearSelection();
                            if (res != null) {
                                // A null pick is ignored and the previous frame stays.
                                frameBorder = (FrameBorderRes) res;
                                templateView
                                        .setFrameBorder(frameBorder);
                                frameUseTag = "FrameUse_" + res.getName();
                            }
                        }
                    });
            frameView.startAnimation(animation);
        }
    }

    private ViewTemplateFrame frameView;
    private CommonBarView commonBar;

    /**
     * The order matters: the views must exist before initViews, imageUris must be filled before
     * initViews reads its size, and initLayoutSizes runs last, so panel heights are 0 until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CollageUtils.init(this);

        // The launching intent must carry a string list extra "uris"; its size() is called with no
        // null check.
        List<String> uriStrings = getIntent().getStringArrayListExtra("uris");
        imageUris = new ArrayList<>();
        for (int i = 0; i < uriStrings.size(); i++) {
            imageUris.add(Uri.parse(uriStrings.get(i)));
        }

        // Typefaces that come back null are skipped, so the list given to InstaTextView can be
        // shorter than the font count.
        List<Typeface> typefaces = new LinkedList<>();
        FontManager fontManager = new FontManager(this);
        int fontCount = fontManager.getCount();
        for (int i = 0; i < fontCount; i++) {
            Typeface typeface = fontManager.getRes(i).getTypeface(getApplicationContext());
            if (typeface != null) {
                typefaces.add(typeface);
            }
        }
        InstaTextView.setTfList(typefaces);

        initViews();

        LinearLayout adLayout = findViewById(R.id.ad_banner);
        adLayout.removeAllViews();
        // The decode size depends on the image count and the low-memory flag, e.g. 600 for four
        // images, or 400 when memory is low.
        int imageSize = computeImageSize(defaultWidth, imageUris.size());
        CollageBitmapLoader.loadBitmaps(this, imageUris, imageSize,
                new CollageBitmapLoader.OnBitmapsLoadListener() {

                    @Override
                    public void onStart() {
                        showProcessDialog();
                    }

                    @Override
                    public void onLoaded(List<Bitmap> bitmaps) {
                        imageList = bitmaps;
                        if (imageList != null && imageList.size() >= 1) {
                            // With exactly one image the provider is rebuilt with that image's
                            // width and height when the width is positive, replacing any provider
                            // made earlier.
                            if (imageList.size() == 1) {
                                if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                                    templateProvider = new TemplateProvider(TemplateCollageActivity.this,
                                            imageList.size(), bitmaps.get(0).getWidth(),
                                            bitmaps.get(0).getHeight());
                                } else {
                                    templateProvider = new TemplateProvider(TemplateCollageActivity.this,
                                            imageList.size());
                                }
                            }
                            updateCollage();
                            showTemplateList();
                            dismissProcessDialog();
                        } else {
                            // A null or empty result shows a toast and leaves the collage empty,
                            // though the screen stays open.
                            dismissProcessDialog();
                            Toast.makeText(TemplateCollageActivity.this,
                                    "Image is not exist!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        dismissProcessDialog();
                    }
                });

        // The text view draws onto the template's sticker canvas, and the template keeps a
        // reference back to it.
        textView = findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        textView.getShowTextView().setStickerCanvasView(templateView.getStickerCanvasView());
        templateView.setShowTextView(textView.getShowTextView());
        // The banner is shown only for TopAD on screens 640dp or taller; BottomAD on such a screen
        // neither shows nor hides it.
        if (getAdType() != EnumAd.NoAD && ScreenUtils.getScreenHeightDp(this) >= 640) {
            if (getAdType() == EnumAd.TopAD) {
                showAdBanner();
                canShowLayout(adLayout);
            }
        } else {
            hideAdBanner();
        }
        // initLayoutSizes replaces the collageWidth set in initViews and sets bottomBarHeight and
        // subPanelHeight.
        layoutCommonBar();
        initLayoutSizes();
    }

    /**
     * Reapplies frame, view state and rotation; the rotation step runs only once the images and
     * provider exist.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (frameBorder != null) {
            templateView.setFrameBorder(frameBorder);
        }
        templateView.refreshView();
        if (imageList != null && templateProvider != null && templateView != null) {
            templateView.setRotationDegree(templateView
                    .getRotationDegree());
        }
        // These flags are set in onActivityResult, which Android calls before onResume, so the
        // matching panel reopens when the screen comes back.
        if (resumeSticker) {
            clearSubPanels();
            showStickerPanel();
            resumeSticker = false;
        }

        if (resumeBackground) {
            clearSubPanels();
            showBackgroundPanel();
            resumeBackground = false;
        }
    }

    /**
     * A result with RESULT_OK and requestCode 291 adds the returned sticker; result codes 256 and
     * 257 instead flag the sticker or background panel to reopen in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            addStickerFromIntent(data);
        }
        // Both flags are reset on every result, so at most one panel reopens and only for the
        // latest result.
        resumeBackground = false;
        resumeSticker = false;
        if (resultCode == 256) {
            resumeSticker = true;
        }
        if (resultCode == 257) {
            resumeBackground = true;
        }
    }

    /**
     * Clears all panels before reading the result, even if no sticker is added.
     */
    private void addStickerFromIntent(Intent data) {
        clearSubPanels();

        String resName = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");

        if (resName != null && resName.length() > 0 && stickerType != null
                && stickerType.length() > 0) {

            // A type of 0 returns silently; text that is not a number shows a toast and returns.
            int typeValue = 0;
            try {
                typeValue = Integer.valueOf(stickerType);

                if (typeValue == 0) {
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(TemplateCollageActivity.this,
                        "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }

            // Types 1, 2 and 3 map to EMOJI, HEART and CUTE; any other number shows a toast and
            // returns, so the EMOJI default is only a placeholder.
            StickerType type = StickerType.EMOJI;
            if (typeValue == 1) {
                type = StickerType.EMOJI;
            } else if (typeValue == 2) {
                type = StickerType.HEART;
            } else if (typeValue == 3) {
                type = StickerType.CUTE;
            } else {
                Toast.makeText(TemplateCollageActivity.this,
                        "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }
            StickerTypeOperation operation=new StickerTypeOperation(this);
            StickerManager resources =operation.getStickerManager(type);
            // When no manager exists for the type, nothing is added and no message is shown.
            if(resources!=null) {
                resources.setContext(TemplateCollageActivity.this);
                resources.init();
                WBImageRes itemRes = resources.getRes(resName);
                itemRes.loadImageBitmap(TemplateCollageActivity.this, new WBImageRes.OnImageLoadListener() {

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(TemplateCollageActivity.this,
                                "Resource Load faile !", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        templateView.addSticker(bitmap);
                    }

                });
            }

        }
    }

    LinearLayout bottomButtonLayout;
    int bottomBarHeight;

    protected int subPanelHeight;

    private boolean resumeSticker;
    private boolean resumeBackground;
    private ViewTemplateBg templateBg;

    private StickerBarView stickerBar;

    private LibCollageFilterBarView filterBar;

    private InstaTextView textView;

    /**
     * The dialog stays open until a choice is made.
     */
    protected void confirmExit() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.com_back_title));
        adb.setMessage(getResources().getString(R.string.com_back_message));
        // The positive button only closes the dialog.
        adb.setPositiveButton(
                getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

        // The negative button closes the dialog and finishes the activity.
        adb.setNegativeButton(getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        TemplateCollageActivity.this.finish();
                    }
                });
        AlertDialog dialog = adb.create();
        dialog.show();
    }

    /**
     * Back is tried in order: the text view, then keyHandler (nulled by clearSubPanels), then
     * closing open panels, then the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null && textView.backKey()) {
                return false;
            } else {
                if (keyHandler != null && keyHandler.onKey(keyCode, event)) {
                    return false;
                }
                if (inSelectorMode) {
                    clearSubPanels();
                } else {
                    confirmExit();
                }
                return false;
            }
        }

        // Keys other than back also return false here without passing through the superclass.
        return false;
    }

    /**
     * Recycles every bitmap this screen holds before the panels are cleared and the superclass
     * finishes; the isRecycled checks skip bitmaps already recycled, such as one held both by
     * templateView.bitmaps and imageList.
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.releaseStickers();
            templateView.releaseResources();
            if (templateView.bitmaps != null) {
                for (int i = 0; i < templateView.bitmaps.size(); i++) {
                    Bitmap bitmap = templateView.bitmaps.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        if (collageBitmap != null) {
            if (!collageBitmap.isRecycled()) {
                collageBitmap.recycle();
            }
            collageBitmap = null;
        }

        // imageList is cleared and nulled after recycling, so later calls to applyBlur or the
        // background panel find no images and skip them.
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i) != null && !imageList.get(i).isRecycled()) {
                    imageList.get(i).recycle();
                }
            }
            imageList.clear();
            imageList = null;
        }

        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;

        // Panels are cleared after the bitmaps are recycled, and this call also releases panel
        // resources.
        clearSubPanels();

        super.onDestroy();
    }

    // -----------------------Data----------------------------

    private TemplateProvider templateProvider;

    private List<Bitmap> imageList;
    /**
     * Parsed from the intent in onCreate; its size decides the provider, the decode size and
     * whether the swap hint can appear.
     */
    List<Uri> imageUris;
    private int collageWidth;

    protected int maxWidth;
    protected int maxHeight;
    /**
     * In dp; converted with dip2px when the common bar opens or the gradient panel closes.
     */
    private int bottomMargin = 50;
    /**
     * Collage height over width; setAspectRatio stores it and the scale item of the common bar
     * compares against it.
     */
    float scaleRatio = 1.0f;

    /**
     * Milliseconds for every slide and fade in this screen.
     */
    protected int animDuration = 300;
    /**
     * Compared with the request code of incoming results before a sticker is added.
     */
    private int requestCode = 291;

    /**
     * Last adjust-panel values per mode, pushed back into the panel when a mode is selected.
     */
    private int outerValue;
    private int innerValue;
    private int cornerValue;
    private int rotationValue;
    private int shadowValue;
    /**
     * 36 maps to a ratio of 1.0, matching the square collage set up in initViews.
     */
    private int scalePercent = 36;
    int pendingCount = 0;
    Handler handler = new Handler();

    /**
     * Starting blur slider position; 20 gives a blur radius of 11.
     */
    int blurProgress = 20;
    int unusedProgress = 0;
    /**
     * Starting shadow slider position, within its range of 0 to 25.
     */
    int shadowProgress = 10;

    /**
     * Passed to computeImageSize, which replaces it in every case.
     */
    int defaultWidth = 960;
    private EnumAd adType = EnumAd.TopAD;

    /**
     * The result depends only on the count and CollageUtils.isLowMemory; low memory picks the
     * smaller size for 1 to 9 images.
     */
    public int computeImageSize(int defaultWidth, int count) {
        int width = defaultWidth;
        boolean isGallery = true;
        boolean lowMemory = CollageUtils.isLowMemory;

        if(lowMemory)
            isGallery = false;
        else
            isGallery = true;

        // Counts 1 to 9 get decreasing widths; any other count, e.g. 0 or 12, gets 612 whatever
        // the memory flag.
        switch (count) {
            case 1:

                width = isGallery ? 960 : 800;
                break;
            case 2:
                width = isGallery ? 800 : 600;
                break;
            case 3:
                width = isGallery ? 700 : 500;
                break;
            case 4:
                width = isGallery ? 600 : 400;
                break;
            case 5:
                width = isGallery ? 520 : 340;
                break;
            case 6:
                width = isGallery ? 460 : 300;
                break;
            case 7:
                width = isGallery ? 450 : 300;
                break;
            case 8:
                width = isGallery ? 430 : 280;
                break;

            case 9:
                width = isGallery ? 400 : 260;
                break;

            default:
                width = 612;
                break;
        }
        return width;
    }

    /**
     * Sizes a square container that fits the screen width and the height left after the bars, then
     * gives the rest of the height to the bottom bar and the sub panels. collageHeight is not
     * changed here.
     */
    public void initLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeightDp(this);
        int containerSize;
        // On screens 640dp or taller, 230dp is kept for bars, otherwise 180dp; e.g. a 731dp screen
        // leaves 501dp for the container.
        if (screenHeight >= 640) {
            containerSize = ScreenUtils.dip2px(this, screenHeight - 50 - 50 - 70 - 60);
        } else {
            containerSize = ScreenUtils.dip2px(this, screenHeight - 50 - 70 - 60);
        }
        FrameLayout container = findViewById(R.id.collage_image_container);
        // The square is capped at the screen width: at density 3, 501dp is about 1503px, so a
        // 1080px-wide screen gives a 1080×1080 container.
        if (containerSize > screenWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                    .getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            collageWidth = screenWidth;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                    .getLayoutParams();
            params.width = containerSize;
            params.height = containerSize;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            collageWidth = containerSize;
        }
        // Continuing that example, bottomBarHeight is about 1713 - 1080 = 633px and subPanelHeight
        // adds 60dp, about 813px.
        if (screenHeight >= 640) {
            bottomBarHeight = ScreenUtils.dip2px(this, screenHeight - 50 - 50 - 60) - collageWidth;
            subPanelHeight = bottomBarHeight + ScreenUtils.dip2px(this, 60.0f);
        } else {
            bottomBarHeight = ScreenUtils.dip2px(this, screenHeight - 50 - 60) - collageWidth;
            subPanelHeight = bottomBarHeight + ScreenUtils.dip2px(this, 60.0f);
        }
        // The filter bar height is kept in step with subPanelHeight, which the panels created
        // after this point use.
        templateView.setFilterBarHeight(subPanelHeight);
    }
}
