// Stand-in for Google Mobile Ads InterstitialAd: no ad service here, so every load reports
// onAdFailedToLoad(NO_FILL) on the main looper (as the SDK does) and the ad never becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is dropped, so loadAd runs without one; the SDK throws IllegalStateException
     * when it is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows (the SDK also ignores show() before a load). */
    public void show() {
    }
}
