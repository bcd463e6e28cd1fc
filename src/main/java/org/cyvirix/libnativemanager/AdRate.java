package org.cyvirix.libnativemanager;

/** Rate items of the home screen's ad and app-wall slots. */
public class AdRate {

    public static class AdRateItem {
    }

    public static class AppWallRateItem {
    }
}
