package org.cyvirix.instatextview.textview;

import android.content.Context;

/** Set-up of the text library: keeps the application context its views and fonts load from. */
public class InstaTextConfig {

    static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
