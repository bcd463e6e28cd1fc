/*
 * Keeps a home-screen interstitial behind a trigger view supplied by the caller, which stays
 * hidden until an ad has loaded. The constructor hides that view, attaches a key-blocking overlay
 * to the Activity's decor view and sets up the interstitial and its listener, but sends no
 * request; reloadAd starts loading. onAdLoaded reveals the trigger view and sets isAdLoaded.
 * onAdClosed hides the overlay and the view, clears the flag, requests the next ad and reports to
 * the listener stored by showAd. showAd shows the overlay and opens the ad after 1.5 s, or reports
 * onAdUnavailable at once.
 */
package com.syneno.instasquarevideo.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.application.AppConfig;

public class AdmobHomeTopTrigger extends FrameLayout{

    public interface TriggerAdListener {
        /**
         * 无广告
         */
        public void onAdUnavailable();

        /**
         * 广告被关闭
         */
        public void onAdClosed();
    }

    private final View dialogView;
    private ImageView loadingImage;
    private Context context;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private static String TAG = "HomeTopTrigger";
    private AdmobHomeTopTrigger.TriggerAdListener listener;
    private boolean isAdLoaded = false;
    private View view;

    public AdmobHomeTopTrigger(Context context, View view) {
        super(context);
        this.context = context;
        this.view = view;
        // Hidden here and shown only from onAdLoaded, so the trigger cannot be tapped before an ad
        // is ready.
        this.view.setVisibility(GONE);
        dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_admob_hometop_trigger, this, false);
        dialogView.setVisibility(View.GONE);
        // Every key, back included, is swallowed while the overlay is focused. The overlay goes
        // away only through onAdClosed.
        dialogView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
        loadingImage = dialogView.findViewById(R.id.img_loading);
        initAd();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppConfig.homeTopAdUnitId);
        adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "onAdClosed: ");
                dialogView.setVisibility(View.GONE);
                // Cleared before reloading, so getIsADLoaded reads false until the next
                // onAdLoaded. A failed load leaves the flag unchanged.
                isAdLoaded = false;
                view.setVisibility(View.GONE);
                interstitialAd.loadAd(adRequest);
                if (listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(TAG, "onAdFailedToLoad: " + errorCode);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                view.setVisibility(View.VISIBLE);
                isAdLoaded = true;
                Log.d(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onAdOpened: ");
            }
        });
    }

    private void initAd() {
        loadInterstitial();
    }

    public void reloadAd() {
        // Does nothing if the ad was never created, and reuses the request built in
        // loadInterstitial.
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A null listener is logged and ignored, and no callback fires. The listener is kept for the
     * onAdClosed call when the ad closes.
     */
    public void showAd(TriggerAdListener triggerAdListener) {
        if (triggerAdListener == null) {
            Log.e(TAG, "showAd: error,interstitalAdShowListener cannot be null");
            return;
        }
        listener = triggerAdListener;
        // Availability is judged by the SDK's isLoaded, not by the isAdLoaded flag.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            dialogView.setVisibility(View.VISIBLE);
            dialogView.setFocusableInTouchMode(true);
            dialogView.requestFocusFromTouch();
            // The Handler binds to the calling thread's Looper, so showAd must run on a thread
            // that has one. After 1500 ms of showing the overlay, the interstitial opens on the UI
            // thread.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    interstitialAd.show();
                                }
                            });
                        }
                    },
                    1500);
        } else {
            // The listener was already stored above, but no close event follows on this path.
            triggerAdListener.onAdUnavailable();
        }
    }

    /**
     * True between an onAdLoaded and the onAdClosed that follows it.
     */
    public boolean getIsADLoaded(){
        return isAdLoaded;
    }
}
