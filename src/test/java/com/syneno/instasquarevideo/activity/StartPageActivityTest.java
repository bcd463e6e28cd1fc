/*
 * Checks the splash screen's timing. Without an ad, it opens VideoSelectorActivity with CLEAR_TOP
 * and finishes only once 5000 ms of looper time have passed. Leaving it with back and then
 * destroying it must cancel that pending start.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void withoutAnAdTheSplashOpensHomeAfterItsTimeout() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900)); // the ad request fails meanwhile
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms brings the clock to exactly 5000 ms, where the delayed start fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoSelectorActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashWithBackOpensNothingLater() {
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
        controller.get().onBackPressed();
        // The controller walks through pause, stop and destroy after back. The 6000 ms idle goes
        // past the 5000 ms point, so any start still queued would be recorded.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
