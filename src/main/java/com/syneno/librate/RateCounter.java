/*
 * Keeps two persistent counters, the rate count and the app-entry count, as strings in the
 * "slideshow_rate" preference group through PreferenceLogger. Each method reads the stored value,
 * adds one and writes it back.
 */
package com.syneno.librate;

import android.content.Context;
import android.text.TextUtils;

import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.PreferenceLogger;

public class RateCounter {

    /**
     * Not read anywhere in this class.
     */
    public static int rateThreshold = 5;

    public static void incrementRateCount(Context context) {
        String mCountStr = PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_rate_count");
        // A missing value counts as 0, so the first call stores "1". An empty or non-numeric
        // stored string throws NumberFormatException here.
        PreferenceLogger.setValue(context, "slideshow_rate", "slideshow_rate_count",
            String.valueOf(Integer.valueOf(mCountStr == null ? "0" : mCountStr).intValue() + 1));
    }

    public static void incrementEnterCount(Context context){
        String mCountStr = PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_enter_count");
        int mCount = 0;
        // A missing, empty or unparsable value restarts from 0, so "abc" is rewritten as "1".
        if (!TextUtils.isEmpty(mCountStr)) {
            try {
                mCount = Integer.valueOf(mCountStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mCount++;
        LogUtil.log("RateAgent", "current is " + mCount + "st enter app");
        PreferenceLogger.setValue(context, "slideshow_rate", "slideshow_enter_count",
            String.valueOf(mCount));
    }

}
