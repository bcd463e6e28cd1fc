/*
 * Reads the back and share ad settings as strings from a preferences file through
 * PreferenceLogger, and returns a default whenever a key has no value. Callers parse the strings
 * themselves. getInstance makes one instance on first use and shares it.
 */
package com.syneno.instasquarevideo.application;

import android.content.Context;

import org.cyvirix.lib.util.PreferenceLogger;

/**
 * The back and share ads' settings, kept in the preferences file "ad_config": the interval between
 * two ads in minutes ("0": no interval) and the percentage of chances that show one ("0" to "100").
 * Unset values fall back to no interval and every chance.
 */
public class ConfigStore {
    /**
     * Package-private, so other classes in this package can name the same file.
     */
    static final String PREFS = "ad_config";
    private static ConfigStore instance;

    /**
     * Synchronized, so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public String getBackPage(Context context) {
        return get(context, "back_page", "0");
    }

    public String getBackPagePercent(Context context) {
        return get(context, "back_page_percent", "100");
    }

    public String getSharePage(Context context) {
        return get(context, "share_page", "0");
    }

    public String getSharePagePercent(Context context) {
        return get(context, "share_page_percent", "100");
    }

    /**
     * Only a null from PreferenceLogger counts as unset; any stored string, even an empty one, is
     * returned as it is rather than replaced by the default.
     */
    private String get(Context context, String key, String defaultValue) {
        String value = PreferenceLogger.getValue(context, PREFS, key);
        return value == null ? defaultValue : value;
    }
}
