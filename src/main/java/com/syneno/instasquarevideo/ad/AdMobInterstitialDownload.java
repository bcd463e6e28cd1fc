/*
 * Shows a simulated download progress overlay and an AdMob interstitial that the user can open
 * from it. The constructor inflates the overlay and attaches it to the hosting Activity's decor
 * view so it covers the whole window. It also wires the buttons and configures the interstitial
 * without loading it, so loadAd must be called before the ad can show. showDownloadProgress drives
 * the bar from 0 to 100 with a Timer whose ticks hop to the UI thread, then reveals the apply and
 * cancel controls. When the interstitial closes, the overlay is hidden, a fresh ad is requested
 * and the optional listener is told.
 */
package com.syneno.instasquarevideo.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.application.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobInterstitialDownload extends FrameLayout {

    public interface DownloadAdListener {
        public void onAdClosed();
    }

    private final View cancelView;
    private final View dialogView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    private DownloadAdListener listener;
    private Context context;

    private TextView progressText;
    private ProgressBar progressBar;

    private TextView titleText;
    private Timer timer;

    private int progress;
    private Button applyButton;

    public AdMobInterstitialDownload(Context context) {
        super(context);
        this.context = context;
        // Inflated with this as the layout parent but not attached to it. The overlay lives in the
        // decor view instead, and if the context is not an Activity it is never added to any
        // window.
        dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_admobinterstital_download, this, false);
        dialogView.setVisibility(View.GONE);
        // While the overlay has focus, every key, back included, is consumed. A key only dismisses
        // the overlay once progress has reached 100.
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (progress >= 100) {
                    dialogView.setVisibility(View.GONE);
                }
                return true;
            }
        });
        if (this.context instanceof Activity) {
            View content = ((Activity) this.context).getWindow()
                    .getDecorView();
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(dialogView);
            }
        }

        progressBar = dialogView.findViewById(R.id.pb_save);
        progressText = dialogView
                .findViewById(R.id.tv_save_progress);

        titleText = dialogView.findViewById(R.id.tv_save_title);
        cancelView = dialogView.findViewById(R.id.fl_cancle_save);
        // Dismissing the overlay also asks the interstitial to show, so the ad appears on both the
        // cancel and the apply paths.
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogView.setVisibility(View.GONE);
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
        applyButton = dialogView.findViewById(R.id.btnapply);
        applyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(AppConfig.downloadAdUnitId);
        adRequest = new AdRequest.Builder()
                .addTestDevice("1DCE3824337D61E461A736ACC0836E0A").build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("AdMobInterstitial", "onAdClosed: ");
                dialogView.setVisibility(View.GONE);
                // The next ad is requested right after closing, so a later progress cycle can show
                // one again without another loadAd call.
                interstitialAd.loadAd(adRequest);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdMobInterstitial", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("AdMobInterstitial", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdMobInterstitial", "onAdLoaded: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("AdMobInterstitial", "onAdOpened: ");
            }
        });

    }

    public void showDownloadProgress() {
        // A timer left from an earlier call is cancelled so that only one drives the progress.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        cancelView.setVisibility(View.INVISIBLE);
        dialogView.setVisibility(View.VISIBLE);
        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocusFromTouch();
        progressBar.setProgress(0);
        progress = 0;
        titleText.setText(this.context.getString(R.string.ad_title_downloading));
        applyButton.setVisibility(View.GONE);
        timer = new Timer();
        // First tick after 50 ms, then every 20 ms, so going from 0 to 100 takes about 50 + 99 ×
        // 20 = 2030 ms. The Timer runs on its own thread, so each tick posts to the UI thread, and
        // the cast requires the context to be an Activity.
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                progress++;
                                progressBar.setProgress(progress);
                                progressText.setText(progress + "%");
                                if (progress >= 100) {
                                    timer.cancel();
                                    titleText.setText(context.getString(R.string.ad_title_downloaded));
                                    applyButton.setVisibility(View.VISIBLE);
                                    cancelView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, 50, 20);

    }

    /**
     * The width and height arguments do not affect the result, which reflects only whether the
     * interstitial has finished loading.
     */
    public boolean isAdLoaded(int width, int height) {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * The only method that sends an ad request before the first close; the constructor merely
     * builds the request.
     */
    public void loadAd() {
        interstitialAd.loadAd(adRequest);
    }
}
