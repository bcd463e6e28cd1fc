// Stand-in for Google Mobile Ads (play-services-ads 17-19) AdListener: the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK keeps this code, also 3, on AdRequest rather than AdListener.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
