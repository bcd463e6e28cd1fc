/*
 * Checks that RateCounter keeps two independent counters as decimal strings in the
 * "slideshow_rate" preferences: the rate count and the enter count, each raised by one per call.
 */
package com.syneno.librate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.cyvirix.lib.util.PreferenceLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateCounterTest {

    @Test
    public void countsRatesAndEnters() {
        Context context = RuntimeEnvironment.getApplication();
        RateCounter.incrementRateCount(context);
        RateCounter.incrementRateCount(context);
        assertEquals("2", PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_rate_count"));

        RateCounter.incrementEnterCount(context);
        assertEquals("1", PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_enter_count"));
        // A non-numeric stored count is expected to count as 0, so the next increment writes 1
        // instead of failing.
        PreferenceLogger.setValue(context, "slideshow_rate", "slideshow_enter_count", "bad");
        RateCounter.incrementEnterCount(context);
        assertEquals("a bad count restarts", "1",
                PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_enter_count"));
        // Restarting the enter count must leave the rate count untouched at 2.
        assertEquals("2", PreferenceLogger.getValue(context, "slideshow_rate", "slideshow_rate_count"));
    }
}
