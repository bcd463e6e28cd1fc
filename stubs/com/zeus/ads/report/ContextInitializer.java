// Stand-in for the Zeus ads SDK's context holder: keeps the application context it is given.
package com.zeus.ads.report;

import android.content.Context;

public class ContextInitializer {
    static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
