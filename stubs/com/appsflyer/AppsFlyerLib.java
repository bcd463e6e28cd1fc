// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (no attribution service here): the
// members the deep-link callback AppsFlyerLib$3 calls, under their obfuscated names: ˋ stores a value
// in the app's preferences, ˏॱ is the app's conversion listener, access$4900 hands it the attribution data.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Holds only these package-level members; the SDK's AppsFlyerLib also offers getInstance, init and
 * start, which this stub lacks, so nothing here ever sends a request or calls the listener on its
 * own.
 */
public class AppsFlyerLib {
    static AppsFlyerConversionListener ˏॱ;

    static void ˋ(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$4900(Map<String, String> data) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(data);
        }
    }
}
