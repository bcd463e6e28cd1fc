/*
 * Decides whether the back-page and share-page ads may show by combining two gates: a cooldown
 * measured from a stored last-show time, and a random percentage roll. Both methods read their
 * interval and percentage as strings from ConfigStore, and the last-show time from
 * PreferenceLogger under separate keys. Neither method writes that time, so the cooldown only
 * moves when something else stores it. The two methods take the same steps and differ only in the
 * config getters and the preference key.
 */
package com.syneno.instasquarevideo.ad;

import android.content.Context;
import android.text.format.DateUtils;

import com.syneno.instasquarevideo.application.ConfigStore;

import org.cyvirix.lib.util.PreferenceLogger;

import java.util.Random;

public class AdDisplayPolicy {

    /**
     * True when the configured interval (in minutes) since the last back ad has passed
     * and a random roll falls under the configured percentage.
     */
    public static boolean shouldShowBackAd(Context context){
        boolean showBackAdFlag = false;
        Boolean timeFlag = false, percentFlag = false;
        String backPageIntervalTime =  ConfigStore.getInstance().getBackPage(context);
        String lastShowTime = PreferenceLogger.getValue(context, "instafit_back", "delay_time");
        // An interval of "0" turns the cooldown off, and with no stored time the ad counts as
        // never shown, so the time gate passes in both cases.
        if(!backPageIntervalTime.equals("0")){
            if(lastShowTime == null || lastShowTime.equals("")){
                timeFlag = true;
            }else{
                // Minutes may be fractional: "1.5" gives 1.5 × 60000 = 90000 ms. The stored time
                // is parsed as epoch milliseconds to match System.currentTimeMillis.
                Long configIntervalTime = (long)(Float.valueOf(backPageIntervalTime) * DateUtils.MINUTE_IN_MILLIS);
                if(lastShowTime != null && !lastShowTime.equals("")){
                    Long lastShowTimeL = Long.valueOf(lastShowTime);
                    // Strictly later: at exactly last-show plus interval the gate still fails.
                    if(lastShowTimeL + configIntervalTime < System.currentTimeMillis()){
                        timeFlag = true;
                    }else {
                        timeFlag = false;
                    }
                }
            }
        }else{
            timeFlag = true;
        }

        try {
            String percent = ConfigStore.getInstance().getBackPagePercent(context);
            // nextInt(100) yields 0..99, so a percent of "30" passes on the 30 rolls 0..29. "0"
            // never passes, and "100" or more always does. A percent that fails to parse is caught
            // and leaves percentFlag false, so no ad shows.
            int roll = new Random().nextInt(100);
            if(roll < Integer.parseInt(percent)){
                percentFlag = true;
            }else{
                percentFlag = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(timeFlag && percentFlag){
            showBackAdFlag = true;
        }else{
            showBackAdFlag = false;
        }
        return showBackAdFlag;
    }

    /**
     * True when the configured interval (in minutes) since the last share ad has passed
     * and a random roll falls under the configured percentage.
     */
    public static boolean shouldShowShareAd(Context context){
        boolean showShareAdFlag = false;
        Boolean timeFlag = false, percentFlag = false;
        String sharePageIntervalTime = ConfigStore.getInstance().getSharePage(context);
        String lastShowTime = PreferenceLogger.getValue(context, "instafit_share", "delay_time");
        // Same gates as shouldShowBackAd, using the share-page interval and percentage and the
        // "instafit_share" key.
        if(!sharePageIntervalTime.equals("0")){
            if(lastShowTime == null || lastShowTime.equals("")){
                timeFlag = true;
            }else{
                Long configIntervalTime = (long)(Float.valueOf(sharePageIntervalTime) * DateUtils.MINUTE_IN_MILLIS);
                if(lastShowTime != null && !lastShowTime.equals("")){
                    Long lastShowTimeL = Long.valueOf(lastShowTime);
                    if(lastShowTimeL + configIntervalTime < System.currentTimeMillis()){
                        timeFlag = true;
                    }else {
                        timeFlag = false;
                    }
                }
            }
        }else{
            timeFlag = true;
        }

        try {
            String percent = ConfigStore.getInstance().getSharePagePercent(context);
            int roll = new Random().nextInt(100);
            if(roll < Integer.parseInt(percent)){
                percentFlag = true;
            }else{
                percentFlag = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(timeFlag && percentFlag){
            showShareAdFlag = true;
        }else{
            showShareAdFlag = false;
        }
        return showShareAdFlag;
    }

}
