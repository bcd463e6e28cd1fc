/*
 * Sends usage events to the analytics service through MobclickAgent, each with the value 1, so the
 * service can count them.
 */
package com.syneno.instasquarevideo.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** The app's usage events, sent to the analytics service. */
public class AnalyticsLogger {

    /**
     * The parameter map is empty, so the event carries only its name and the value 1.
     */
    public static void logEvent(Context context, String event) {
        MobclickAgent.onEventValue(context, event, new HashMap<String, String>(), 1);
    }

    /** An event of a screen: the screen's name goes with it. */
    public static void logActivityEvent(Context context, String event) {
        Map<String, String> params = new HashMap<>();
        params.put("activity", context.getClass().getSimpleName());
        MobclickAgent.onEventValue(context, event, params, 1);
    }
}
