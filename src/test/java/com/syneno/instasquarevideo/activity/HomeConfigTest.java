/*
 * Checks HomeConfig.getResolution for each quality level under each memory tier by setting the
 * application's static memory flags before each lookup. An unknown level gives 960 whatever the
 * flags.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;

import com.syneno.instasquarevideo.application.VideoCreatorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {

    /**
     * The flags are static fields, and this helper leaves them set after it returns.
     */
    private static void tiers(boolean low, boolean high, int lower, int middle, int highLevel) {
        VideoCreatorApplication.isLowMemory = low;
        VideoCreatorApplication.isHighMemory = high;
        assertEquals(lower, HomeConfig.getResolution("lower"));
        assertEquals(middle, HomeConfig.getResolution("middle"));
        assertEquals(highLevel, HomeConfig.getResolution("high"));
        assertEquals(960, HomeConfig.getResolution("other"));
    }

    @Test
    public void resolutionByLevelAndMemoryTier() {
        tiers(true, false, 480, 600, 720);
        tiers(false, true, 800, 960, 1280);
        tiers(false, false, 612, 800, 960);
        tiers(true, true, 480, 600, 720); // low memory wins
    }
}
