/*
 * Checks the two gates AdDisplayPolicy applies before a back-page or share-page ad: a minimum
 * interval in minutes and a display percentage. Both settings are strings in the "ad_config"
 * preferences. The time of the last showing, in epoch milliseconds, is read from "delay_time" in
 * "instafit_back" or "instafit_share". The tests write these values through PreferenceLogger and
 * then ask the policy.
 */
package com.syneno.instasquarevideo.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cyvirix.lib.util.PreferenceLogger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayPolicyTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void config(String key, String value) {
        PreferenceLogger.setValue(context, "ad_config", key, value);
    }

    /**
     * Gives an epoch-millisecond timestamp as a decimal string, the form the policy reads. For
     * example, 6 gives now minus 360000; the 1000L makes the product a long.
     */
    private static String minutesAgo(int minutes) {
        return String.valueOf(System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    @Test
    public void timeGate() {
        // settings unset: no interval, every chance
        assertTrue(AdDisplayPolicy.shouldShowBackAd(context));
        assertTrue(AdDisplayPolicy.shouldShowShareAd(context));

        config("back_page", "5");
        config("share_page", "5");
        assertTrue("never shown yet", AdDisplayPolicy.shouldShowBackAd(context));

        // Last shown one minute ago with a 5-minute interval: 1 is less than 5, so both gates
        // close.
        PreferenceLogger.setValue(context, "instafit_back", "delay_time", minutesAgo(1));
        PreferenceLogger.setValue(context, "instafit_share", "delay_time", minutesAgo(1));
        assertFalse("5 minutes not yet passed", AdDisplayPolicy.shouldShowBackAd(context));
        assertFalse(AdDisplayPolicy.shouldShowShareAd(context));

        // Six minutes ago passes the 5-minute interval, so the back ad opens again.
        PreferenceLogger.setValue(context, "instafit_back", "delay_time", minutesAgo(6));
        assertTrue(AdDisplayPolicy.shouldShowBackAd(context));

        // With interval 0, even a timestamp of now passes.
        config("back_page", "0");
        PreferenceLogger.setValue(context, "instafit_back", "delay_time", minutesAgo(0));
        assertTrue("interval 0: no wait", AdDisplayPolicy.shouldShowBackAd(context));
    }

    @Test
    public void percentGate() {
        // Percent 0 must refuse whatever the random draw, and 100 must allow, so these assertions
        // do not depend on chance.
        config("back_page_percent", "0");
        config("share_page_percent", "0");
        assertFalse(AdDisplayPolicy.shouldShowBackAd(context));
        assertFalse(AdDisplayPolicy.shouldShowShareAd(context));

        // Unparseable or empty percentages are expected to refuse rather than throw.
        config("back_page_percent", "not a number");
        config("share_page_percent", "");
        assertFalse(AdDisplayPolicy.shouldShowBackAd(context));
        assertFalse(AdDisplayPolicy.shouldShowShareAd(context));

        config("back_page_percent", "100");
        assertTrue(AdDisplayPolicy.shouldShowBackAd(context));
    }
}
