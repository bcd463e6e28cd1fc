package org.cyvirix.libnativemanager;

/** What a native ad card reports: its ad loaded, failed, or was clicked (with the ad network's name). */
public interface NativeAdLoadSuccessListener {

    void onSuccess();

    void onFail();

    void onClick(String network);
}
