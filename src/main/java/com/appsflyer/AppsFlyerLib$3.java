/*
 * A callback that saves an attribution map as JSON and then reports the result. On error it stores
 * the map as given and passes the error to AppsFlyerLib.ˏॱ.onAttributionFailure, but only when
 * that field is set. On success it merges the received entries into the map, stores the merged map
 * and passes it to AppsFlyerLib.access$4900. Each store goes through AppsFlyerLib.ˋ under the key
 * "deeplinkAttribution".
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements u2c9.u2ca {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    /**
     * 构造方法
     */
    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map data, WeakReference contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = data;
        this.contextRef = contextRef;
    }

    /**
     * Does nothing once the weakly held Context has been collected, so in that case no JSON is
     * built or stored.
     */
    private void saveDeepLinkAttribution(final Map<String, String> deepLinkData) {
        if (contextRef.get() != null) {
            String jsonString = new JSONObject(deepLinkData).toString();
            AppsFlyerLib.ˋ((Context) contextRef.get(), "deeplinkAttribution", jsonString);
        }
    }

    @Override
    public final void ˎ(String error) {
        // When AppsFlyerLib.ˏοΏ½ is null, both the store and the failure report are skipped.
        if (AppsFlyerLib.ˏॱ != null) {
            saveDeepLinkAttribution(attributionData);
            AppsFlyerLib.ˏॱ.onAttributionFailure(error);
        }
    }

    @Override
    public final void ˎ(Map<String, String> data) {
        // Entries from data overwrite any same-key entries in attributionData before the merged map is
        // stored.
        for (String str : data.keySet()) {
            attributionData.put(str, data.get(str));
        }
        saveDeepLinkAttribution(attributionData);
        // The merged map is what gets passed on, not the incoming data alone.
        AppsFlyerLib.access$4900(this.attributionData);
    }
}
