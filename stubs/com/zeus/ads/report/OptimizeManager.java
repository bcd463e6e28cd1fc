// Stand-in for the Zeus ads SDK's report manager: no ad or report service here; start only logs.
package com.zeus.ads.report;

import android.content.Context;
import android.util.Log;

public class OptimizeManager {
    private static OptimizeManager instance;

    public static synchronized OptimizeManager getInstance(Context context) {
        if (instance == null) {
            instance = new OptimizeManager();
        }
        return instance;
    }

    public void start(Context context) {
        Log.d("OptimizeManager", "start " + context.getPackageName());
    }
}
