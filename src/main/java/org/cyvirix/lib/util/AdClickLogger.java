/*
 * Sends one analytics event for each native ad click, always under the same event name, with a
 * "where" parameter naming the screen; the public methods only choose that label and share one
 * private sender.
 */
package org.cyvirix.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Native ad clicks as analytics events, one bucket per screen. */
public class AdClickLogger {

    public static void logHomeAdClick(Context context) {
        log(context, "home");
    }

    public static void logShareAdClick(Context context) {
        log(context, "share");
    }

    public static void logExitAdClick(Context context) {
        log(context, "exit");
    }

    public static void logChargeAdClick(Context context) {
        log(context, "charge");
    }

    public static void logOtherAdClick(Context context) {
        log(context, "other");
    }

    private static void log(Context context, String where) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("where", where);
        // Each click is counted with the value 1.
        MobclickAgent.onEventValue(context, "native_ad_click", params, 1);
    }
}
