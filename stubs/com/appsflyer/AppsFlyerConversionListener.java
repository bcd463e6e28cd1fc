// Stand-in for the AppsFlyer SDK's conversion listener: the app hears of a deep-link attribution or
// of its failure.
package com.appsflyer;

import java.util.Map;

/**
 * Only the two attribution callbacks are declared here; the SDK's listener also has callbacks for
 * install conversion data.
 */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String error);
}
