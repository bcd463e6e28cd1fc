/*
 * Builds the endpoint URLs from fixed default hosts and lets SwitchConfig replace the host for
 * each endpoint. The three androidevent URLs share one query built from buildNumber and its major
 * part, and each ends in "app_id=" so callers can append the id. Every getter passes a default URL
 * and a config key through resolveDomain, which swaps the default host for the configured one.
 */
package com.dorsano.urls;

import android.text.TextUtils;

public class ServerUrls {

    private static final String buildNumber = "4.8.0";

    /**
     * This is the text before the first dot: for "4.8.0", indexOf returns 1 and substring(0, 1)
     * gives "4", so the paths read /api/v4/.
     */
    private static final String majorVersion = buildNumber.substring(0, buildNumber.indexOf("."));

    private static final String trackUrlBase = "https://api.sdk-service.example/api/v"
            + majorVersion
            + "/androidevent?buildnumber="
            + buildNumber
            + "&app_id=";

    private static final String registerUrlBase = "https://register.sdk-service.example/api/v"
            + majorVersion
            + "/androidevent?buildnumber="
            + buildNumber
            + "&app_id=";

    private static final String validateUrlBase = "https://validate.sdk-service.example/api/v"
            + majorVersion
            + "/androidevent?buildnumber="
            + buildNumber
            + "&app_id=";

    /**
     * 用于替换域名
     *
     * @param url       待替换域名的url
     * @param domainKey 获取的服务器配置对应的域名key
     */
    public static String resolveDomain(final String url, final String domainKey) {
        String temp = url;

        // When the key has no value, or an empty one, the url comes back unchanged.
        String configuredDomain = com.dearme.sdk.inner.model.config.SwitchConfig.getInstance().getString(domainKey);
        if (!TextUtils.isEmpty(configuredDomain)) {
            int i = url.indexOf("sdk-service.example");
            String defaultHost = url.substring(0, i + "sdk-service.example".length());
            temp = temp.replace(defaultHost, "https://" + configuredDomain);
        }

        return temp;
    }

    public static String getTrackUrl() {
        return resolveDomain(trackUrlBase, "key_domain_app_track_our");
    }

    /**
     * sdk在线注册接口
     */
    public static String getRegisterUrl() {
        return resolveDomain(registerUrlBase, "key_domain_register");
    }

    public static String getStatsUrl() {
        return resolveDomain(
                "https://stats.sdk-service.example/stats",
                "key_domain_stats");
    }

    public static String getConversionDataUrl() {
        return resolveDomain(
                "https://api.sdk-service.example/install_data/v3/",
                "key_domain_conversion_data");
    }

    public static String getRemoteDebugUrl() {
        return resolveDomain(
                "https://monitorsdk.sdk-service.example/remote-debug?app_id=",
                "key_domain_rd_backend");
    }
}
