/*
 * Reads and writes single strings in private preference files, opening the file by name on every
 * call; writes use apply, so they return at once and reach disk in the background.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/** String values kept in named SharedPreferences files; null when absent. */
public class PreferenceLogger {

    public static String getValue(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
