/*
 * Warms up the shared image loader by passing it the application context rather than the activity;
 * it is meant to be called once, from the first screen.
 */
package org.cyvirix.lib.util;

import android.app.Activity;

import org.cyvirix.lib_batmobi.ImageLoaderHelper;

/** One-time set-up of the library's shared pieces when the app's home screen opens. */
public class LibInitializer {

    public static void init(Activity activity) {
        ImageLoaderHelper.getImageLoader(activity.getApplicationContext());
    }
}
