/*
 * Extends the base square editor screen with ads, analytics, a filter bar and image saving.
 * onCreate builds the back dialog, starts loading the download interstitial and, when
 * AdDisplayPolicy allows, a back interstitial, then sets up the save overlay. A finished save
 * stores savedUri, which the overlay's cancel handler uses to open the share screen. Tool toggles
 * and the blur and mosaic setters call the superclass and then log an event. Background changes
 * feed a counter that shows the download interstitial, and the back action either shows the back
 * interstitial and finishes when it closes, or toggles a confirm dialog.
 */
package com.syneno.instasquarevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.besquare.activity.BeSquareActivity;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.ad.AdDisplayPolicy;
import com.syneno.instasquarevideo.ad.AdMobInterstitialDownload;
import com.syneno.instasquarevideo.ad.SaveNativeUtil;
import com.syneno.instasquarevideo.analytics.AnalyticsLogger;
import com.syneno.instasquarevideo.application.AppConfig;
import com.syneno.instasquarevideo.application.VideoCreatorApplication;
import com.syneno.lib.filterbar.FilterRecord;
import com.syneno.lib.filterbar.SquareUILidowFilterView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.AdFreeUtils;
import org.cyvirix.lib.util.ScreenUtils;

/**
 * Overrides hooks of BeSquareActivity, mostly calling the superclass first and then adding ad,
 * analytics or save behaviour.
 */
public class SquareActivityNew extends BeSquareActivity {

    /**
     * Created in onCreate and reused on every back press. onBack calls it without a null check, so
     * it must exist before any back press.
     */
    private AlertDialog backDialog;

    /**
     * Read only by the log line in onBack; no shown code changes it from 0.
     */
    private int adCount = 0;
    private boolean adFlag = false;
    private AdView bannerAdView;
    private SaveNativeUtil saveNativeUtil;

    /**
     * Set only when loadBackInterstitial runs, so it stays null when the back-ad policy says no.
     * onBack then falls through to the dialog.
     */
    InterstitialAd interstitialAd;

    /**
     * Runs the delayed interstitial show from onBack. onDestroy clears its queue so that show
     * cannot fire after the activity is gone.
     */
    Handler handler = new Handler();
    boolean isShowingAd = false;

    private boolean isProcessing = false;


    /**
     * Counts background changes since the download interstitial was last shown.
     * onBackgroundChanged resets it to 0.
     */
    public int interstitialCounter = 0;

    private AdMobInterstitialDownload interstitialDownload;

    /**
     * Called from onCreate, so the ad is already loading before any background change asks
     * canShowInterstitial about it.
     */
    private void setupInterstitialDownload() {
        interstitialDownload = new AdMobInterstitialDownload(this);
        interstitialDownload.loadAd();
    }

    private SquareUILidowFilterView filterView;


    /**
     * Starts at 0 for the first opening of the filter bar and is updated on each filter choice.
     */
    private int selectedFilterIndex = 0;

    /**
     * Builds the banner in code, adds it to the container before requesting an ad, and keeps it in
     * bannerAdView so onDestroy can destroy it. The listener callbacks only call the superclass.
     */
    private void addBannerAd(ViewGroup adContainer) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAdView.setAdSize(AdSize.BANNER);
        adContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The request is sent after the listener is attached, so every callback for this load
        // reaches it.
        bannerAdView.loadAd(adRequest);
    }

    @Override
    protected void exportResult() {
        // Low-memory devices export at the "middle" resolution and others at "high". The string is
        // mapped to a pixel size by HomeConfig.getResolution before sizeView renders with
        // dragSnapView.
        String quality = (!VideoCreatorApplication.isHighMemory) ? "middle" : "high";
        int size = HomeConfig.getResolution(quality);
        sizeView.renderResult(size, dragSnapView);
    }

    /**
     * Any old progress dialog is removed in a transaction committed with state loss allowed, so it
     * does not throw after the state is saved. A fresh dialog is then shown under the tag
     * "process". All exceptions are swallowed, so a failure here never stops the ad flow in
     * onBack.
     */
    public void showAdProgress() {

        try {
            if (progressDialog != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(progressDialog);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads \u2026......");
                progressDialog.setArguments(bundle);
            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e){
            // Ignore
        }
    }


    /**
     * Closing this ad finishes the activity unless it is already finishing, so a shown back
     * interstitial is itself the exit path from the screen.
     */
    void loadBackInterstitial() {

        //Admob
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConfig.backAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSettings.addTestDevice("CCAD725FC367DF9C50308CF359111884");
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Cancelling the overlay opens SquareShareActivity with the saved uri as a string extra under
     * "uri". If no save has finished yet, savedUri is null and cancel does nothing.
     */
    void setupSaveOverlay(){



        saveNativeUtil = new SaveNativeUtil(this );

        saveNativeUtil.setOnSaveKeyClickListener(new SaveNativeUtil.SaveKeyClickListener() {
            @Override
            public void onCancel() {

                if(savedUri != null){
                    Intent intent = new Intent(SquareActivityNew.this, SquareShareActivity.class);
                    intent.putExtra("uri", savedUri.toString());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Guards against a call before setupSaveOverlay has run.
     */
    void showSaveProgress(){
        if(saveNativeUtil != null) {
            saveNativeUtil.showProgress();
        }
    }

    /**
     * Runs only while imageLoaded is false. The requested size is the larger of the "high"
     * resolution and imageSize: with a resolution of 1080 and imageSize 720 it loads at 1080, and
     * with imageSize 1600 it loads at 1600.
     */
    @Override
    protected void loadImage() {
        if (!imageLoaded) {
            showProcessing();

            String quality = "high";

            int size = HomeConfig.getResolution(quality) > imageSize ? HomeConfig.getResolution(quality) : imageSize;

            // With a null uri the user gets a toast and the processing indicator is hidden right
            // away, since no load callback will come.
            if (imageUri == null) {

                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                hideProcessing();
            } else {

                BitmapLoader.loadBitmap(this,
                        imageUri, size, new OnBitmapLoadListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                SquareActivityNew.this.onPictureLoaded(bitmap);
                            }
                        });
            }

        }
    }

    @Override
    public void openTagBar(boolean isTag) {
        super.openTagBar(isTag);
        AnalyticsLogger.logEvent(this, "tag");
    }


    /**
     * Returns false until setupInterstitialDownload has created the loader. Otherwise it passes
     * both counts to isAdLoaded; onBackgroundChanged passes 0 and 0.
     */
    public boolean canShowInterstitial(int Powercount, int AdmobCount){
        return interstitialDownload != null && interstitialDownload.isAdLoaded(Powercount, AdmobCount);
    }

    @Override
    protected void setDoubleBlurLevel(int bottom) {
        super.setDoubleBlurLevel(bottom);
        AnalyticsLogger.logEvent(this, "dblur");
    }

    @Override
    public void onBackgroundChanged() {
        // Example: if the counter is at 3 and an ad is loaded, the next change makes it 4, shows
        // the ad and resets the counter. If no ad is loaded, the counter keeps rising past 4, so
        // the ad shows on the first change after loading finishes.
        super.onBackgroundChanged();

        // Background changes count toward an interstitial only while downloadAdCount is below
        // downloadAdLimit.
        if(VideoCreatorApplication.downloadAdCount < VideoCreatorApplication.downloadAdLimit) {
            interstitialCounter++;
            boolean isAdLoaded = canShowInterstitial(0, 0);
            // The interstitial is offered once the counter has reached 4 and an ad is loaded;
            // showing it resets the counter to 0 and raises the shared downloadAdCount, which caps how
            // often this runs across the app.
            if(interstitialCounter >= 4 && isAdLoaded) {
                interstitialCounter = 0;
                if (interstitialDownload!=null) {
                    VideoCreatorApplication.downloadAdCount++;
                    interstitialDownload.showDownloadProgress();
                }
            }
        }
    }

    @Override
    protected void setMosaicLevel(int bottom) {
        super.setMosaicLevel(bottom);
        AnalyticsLogger.logEvent(this, "mosaic");
    }

    @Override
    protected void setBlurLevel(int bottom) {
        super.setBlurLevel(bottom);
        AnalyticsLogger.logEvent(this, "blur");
    }

    /**
     * Holds the bitmap being saved so both save callbacks can recycle it when saving ends.
     */
    private Bitmap pendingBitmap;
    /**
     * Null until a save succeeds, then holds the last saved image's uri.
     */
    private Uri savedUri = null;

    @Override
    public void saveBitmapAndShare(Bitmap bitmap) {

        pendingBitmap = bitmap;

        // Shows the save progress before the save starts; this does nothing until setupSaveOverlay
        // has created saveNativeUtil.
        showSaveProgress();

        // Saves as JPEG into the app's pictures folder. The bitmap passed in is recycled once
        // saving ends, on success or failure, so callers must not use it afterwards.
        BitmapSaver.saveImage(this,pendingBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new BitmapSaveCallback() {
            @Override
            public void onSavingException(Exception e) {

                // The isRecycled check stops a second recycle of a bitmap that was already
                // released.
                if(pendingBitmap != null && !pendingBitmap.isRecycled()){
                    pendingBitmap.recycle();
                }

                pendingBitmap = null;
            }

            @Override
            public void onSaveDone(String fileName, Uri saveUri) {

                // Kept for the cancel handler set up in setupSaveOverlay, which opens the share
                // screen with this uri.
                savedUri = saveUri;

                if(pendingBitmap != null && !pendingBitmap.isRecycled()){
                    pendingBitmap.recycle();
                }

                pendingBitmap = null;
                // Logged only on a successful save; a failed save logs nothing here.
                AnalyticsLogger.logEvent(SquareActivityNew.this, "in_Activity_all_share");

            }
        });

        // Analytics
        Map<String, String> params = new HashMap<>();
        params.put("square_top_event", "share");
        // Counted as soon as the save starts, whether or not it then succeeds.
        MobclickAgent.onEventValue(this, "square_top_event", params, 1);
    }

    /**
     * A loaded back interstitial is shown 1500 ms after a progress dialog appears. Otherwise each
     * back press toggles the confirm dialog: the first press shows it and the next dismisses it.
     * If anything throws, the activity finishes, so back always leaves the screen.
     */
    @Override
    protected void onBack() {

        try {

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showAdProgress();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProcessing();
                        interstitialAd.show();
                    }
                }, 1500);
            } else {
                if (backDialog.isShowing()) {
                    backDialog.dismiss();
                } else {
                    backDialog.show();
                    // The custom layout is set after show() and replaces the dialog's default
                    // content, so the cancel and confirm buttons below are looked up in this
                    // layout.
                    backDialog.getWindow().setContentView(R.layout.dialog_back_ad);
                    FrameLayout adContainer = backDialog.getWindow().findViewById(R.id.ad_back_native);

                    backDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });

                    // Confirm is the only dialog path that leaves the screen; cancel just
                    // dismisses.
                    backDialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                            finish();
                        }
                    });

                    Log.i("mobjoy", "load success ad count: " + adCount);

                }

            }

        } catch (final Exception e) {
            e.printStackTrace();

            finish();

        }
    }

    /**
     * Other bars are hidden first. If the filter bar is open, it is removed and disposed;
     * otherwise it is built with the last filter type, attached and slid in by barHeight. The
     * event is logged whether the bar opens or closes.
     */
    @Override
    protected void toggleFilterBar() {
        hideAllBars();
        if (filterView != null) {
            toolContainer.removeView(filterView);
            filterView.dispose();
            filterView = null;
        } else {
            toolOpened = true;
            // selectedFilterIndex holds the last chosen filter type, so the bar reopens with that
            // selection.
            filterView = new SquareUILidowFilterView(this, selectedFilterIndex);
            filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.FilterToolBarListener() {
                @Override
                public void onClose() {
                    // The null check stops a second close from removing and disposing a bar that
                    // is already gone.
                    if(filterView != null) {
                        markBarsClosed();

                        toolContainer.removeView(filterView);
                        filterView.dispose();
                        filterView = null;
                    }
                }

                @Override
                public void onFilterSelected(WBRes res, int type, int angle, String filterPath) {
                    selectedFilterIndex = type;
                    // The FilterRecord is built with the angle and path and is not stored here.
                    new FilterRecord(SquareActivityNew.this, angle, filterPath);
                    // The finish callback is empty, so nothing here waits for the filter to finish
                    // applying.
                    sizeView.setFilter(res, new OnFilterFinishedListener() {
                        @Override
                        public void postFinished() {

                        }
                    });
                }

            });

            // A new view usually has no layout params yet, so the fallback is full width and
            // wrap-content height, centred in the container.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;

            int idx = toolContainer.indexOfChild(filterView);
            toolContainer.setVisibility(View.VISIBLE);
            // A view is added only when it is not already a child, since adding a view that
            // already has a parent throws.
            if (idx < 0) {
                toolContainer.addView(filterView, params);
            }
            filterView.startAnimation(createSlideInAnimation(barHeight));
        }

        // Analytics
        AnalyticsLogger.logEvent(this, "filter");
    }

    @Override
    public void toggleStickerBar() {
        super.toggleStickerBar();
        AnalyticsLogger.logEvent(this, "sticker");
    }

    @Override
    public void toggleBorderBar() {
        super.toggleBorderBar();
        AnalyticsLogger.logEvent(this, "frame");
    }

    @Override
    public void toggleEditBar() {
        super.toggleEditBar();
        AnalyticsLogger.logEvent(this, "edit");
    }

    @Override
    public void toggleLeakBar() {
        super.toggleLeakBar();
        AnalyticsLogger.logEvent(this, "leak");
    }

    /**
     * super.onCreate runs first so the base layout exists. The dialog is then built before any
     * back press can reach onBack, and the save overlay is set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();

        AnalyticsLogger.logActivityEvent(this, "in_Activity_all");

        setupInterstitialDownload();

        // When the policy says no, interstitialAd stays null and back uses the dialog.
        if (AdDisplayPolicy.shouldShowBackAd(this)) {
            loadBackInterstitial();
        }

        setupSaveOverlay();

    }

    /**
     * Releases the filter bar and banner, and drops any pending delayed interstitial show, before
     * the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if(filterView != null){
            filterView.dispose();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hides the banner strip and moves both image containers down by 50 dp, converted to pixels
     * for the screen, so they sit below the top bar.
     */
    @Override
    protected void initSimpleLayout() {
        LinearLayout ad_banner = findViewById(R.id.ad_banner);
        ad_banner.setVisibility(View.GONE);

        RelativeLayout imgContainer = findViewById(R.id.img_container);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgContainer.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dip2px(this, 50.0F);
        imgContainer.setLayoutParams(layoutParams);

        imgContainer = findViewById(R.id.img_container_dragsnapview);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imgContainer.getLayoutParams();
        layoutParams2.topMargin = ScreenUtils.dip2px(this, 50.0F);
        imgContainer.setLayoutParams(layoutParams2);

    }

    /**
     * The loadAd event is logged on every call, but the banner is only built for users who are not
     * ad-free.
     */
    @Override
    protected void initAsyncLayout() {

        Map<String, String> params = new HashMap<>();
        params.put("square_top_event", "loadAd");
        MobclickAgent.onEventValue(this, "square_top_event", params, 1);

        if (!AdFreeUtils.isAdFree(this)) {
            LinearLayout adContainer = findViewById(R.id.ad_banner);
            addBannerAd(adContainer);
        }
    }
}
