package org.cyvirix.libnativemanager;

/**
 * A native ad card that view_native_layout loads, shows and hides; when its load fails the layout
 * falls back to its next manager.
 */
public interface NativeAdManagerInterface {

    /** The screen a card is shown on: it picks the card's layout and its click-log bucket. */
    enum ADState {
        HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT
    }

    void loadAd();

    void reloadAd();

    void show();

    void hide();

    void destroy();

    boolean getIsShow();

    boolean getIsSuccess();

    String getClassName();

    void setBigImageLightShow(boolean isShow);

    void setNextButtonAdManager(NativeAdManagerInterface nextButtonAdManager);

    NativeAdManagerInterface getNextButtonAdManager();

    void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener);
}
