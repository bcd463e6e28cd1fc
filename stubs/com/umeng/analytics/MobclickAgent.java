// Stand-in for Umeng analytics MobclickAgent: no analytics service here; events and page
// sessions are written to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, eventId + " " + map + " " + value);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
