// Stand-in for the Batmobi "Mnt" SDK IAdListener: the load callbacks the native cards implement.
package com.mnt;

public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError adError);

    void onAdClicked();

    void onAdShowed();

    void onAdClosed();
}
