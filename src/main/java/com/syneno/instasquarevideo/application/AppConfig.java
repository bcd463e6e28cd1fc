package com.syneno.instasquarevideo.application;

/** Ad unit ids (AdMob) and native ad slots (Batmobi) of the app's screens. */
public class AppConfig {

    /** Splash interstitial. */
    public static String defaultAdUnitId = "YOUR_ADMOB_SPLASH_UNIT_ID";

    /** Back interstitial of the editors. */
    public static String swipeAdUnit1 = "YOUR_ADMOB_BACK_UNIT_ID";

    /** "Download" interstitial of the square editor. */
    public static String swipeAdUnit2 = "YOUR_ADMOB_DOWNLOAD_UNIT_ID";

    /** Share screen's interstitial on the way home. */
    public static String swipeAdUnit3 = "YOUR_ADMOB_SHARE_UNIT_ID";

    /** Home screen's top interstitial. */
    public static String swipeAdUnit4 = "YOUR_ADMOB_HOMETOP_UNIT_ID";

    /** Editors' banner. */
    public static String adUnitExtra = "YOUR_ADMOB_BANNER_UNIT_ID";

    /** Native ad slots: share screen, home screen, save overlay. */
    public static String swipeSlotB = "YOUR_BATMOBI_SHARE_SLOT_ID";

    public static String swipeSlotC = "YOUR_BATMOBI_HOME_SLOT_ID";

    public static String swipeSlotD = "YOUR_BATMOBI_SAVE_SLOT_ID";
}
