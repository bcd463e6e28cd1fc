/*
 * Holds, in public static fields, the ad unit ids and native ad slot ids that the screens pass to
 * the ad libraries. The fields are not final, so any code can replace a value at run time before a
 * screen reads it.
 */
package com.syneno.instasquarevideo.application;

/** Ad unit ids (AdMob) and native ad slots (Batmobi) of the app's screens. */
public class AppConfig {

    /** Splash interstitial. */
    public static String splashAdUnitId = "YOUR_ADMOB_SPLASH_UNIT_ID";

    /** Back interstitial of the editors. */
    public static String backAdUnitId = "YOUR_ADMOB_BACK_UNIT_ID";

    /** "Download" interstitial of the square editor. */
    public static String downloadAdUnitId = "YOUR_ADMOB_DOWNLOAD_UNIT_ID";

    /** Share screen's interstitial on the way home. */
    public static String shareAdUnitId = "YOUR_ADMOB_SHARE_UNIT_ID";

    /** Home screen's top interstitial. */
    public static String homeTopAdUnitId = "YOUR_ADMOB_HOMETOP_UNIT_ID";

    /** Editors' banner. */
    public static String bannerAdUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";

    /** Native ad slots: share screen, home screen, save overlay. */
    public static String shareSlotId = "YOUR_BATMOBI_SHARE_SLOT_ID";

    public static String homeSlotId = "YOUR_BATMOBI_HOME_SLOT_ID";

    public static String saveSlotId = "YOUR_BATMOBI_SAVE_SLOT_ID";
}
