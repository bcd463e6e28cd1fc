package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements u2c9.u2ca {
    private AppsFlyerLib ˏ;
    private Map ˊ;
    private WeakReference ॱ;

    /**
     * 构造方法
     */
    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map data, WeakReference contextRef) {
        this.ˏ = appsFlyerLib;
        this.ˊ = data;
        this.ॱ = contextRef;
    }

    /**
     * Does nothing once the weakly held context has been collected.
     */
    private void ॱ(final Map<String, String> deepLinkData) {
        if (ॱ.get() != null) {
            String jsonString = new JSONObject(deepLinkData).toString();
            AppsFlyerLib.ˋ((Context) ॱ.get(), "deeplinkAttribution", jsonString);
        }
    }

    @Override
    public final void ˎ(String paramString) {
        // Nothing is stored or reported while ˏॱ is null.
        if (AppsFlyerLib.ˏॱ != null) {
            ॱ(ˊ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(paramString);
        }
    }

    @Override
    public final void ˎ(Map<String, String> paramMap) {
        // Entries from paramMap overwrite any same-key entries in ˊ before the merged map is
        // stored.
        for (String str : paramMap.keySet()) {
            ˊ.put(str, paramMap.get(str));
        }
        ॱ(ˊ);
        AppsFlyerLib.access$4900(this.ˊ);
    }
}
