// Stand-in for the Batmobi "Mnt" SDK MntLib: no ad service here, so every load reports
// onAdError(NO_FILL) to the request's listener on the main looper, as the SDK does without an ad.
package com.mnt;

import android.os.Handler;
import android.os.Looper;

public class MntLib {

    public static void load(final MntBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (build.listener != null) {
                    build.listener.onAdError(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }
}
