package org.cyvirix.instatextview.textview;

import android.content.Context;

/** Application-wide settings of the text editor. */
public class InstaTextConfig {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
