package com.syneno.instasquarevideo.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Sends the app's usage events to the analytics service. */
public class AnalyticsLogger {

    public static void logEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /** The event labelled with the screen it happened on. */
    public static void logActivityEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event, context.getClass().getSimpleName());
    }
}
