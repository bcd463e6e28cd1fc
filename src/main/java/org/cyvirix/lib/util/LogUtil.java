/*
 * Thin wrappers for Android logging at the verbose, debug and info levels; String.valueOf turns a
 * null message into "null".
 */
package org.cyvirix.lib.util;

import android.util.Log;

/** Logcat helpers. */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
