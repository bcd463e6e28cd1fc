/*
 * Checks AdsSdk.initialize. A null or finishing context, or an empty publisher id, must give an
 * IllegalArgumentException whose message is the matching ErrorMessage key. Valid input must start
 * OptimizeService and enable that service's component in the package manager.
 */
package com.zeus.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zeus.ads.constant.ErrorMessage;
import com.zeus.ads.service.OptimizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {

    /**
     * Passes only when initialize throws IllegalArgumentException with exactly the expected key as
     * its message; returning normally fails the test with "accepted".
     */
    private static void assertRejected(Context context, String publisherId, ErrorMessage expected) {
        try {
            AdsSdk.initialize(context, publisherId);
            fail("accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(expected.getKey(), e.getMessage());
        }
    }

    @Test
    public void initializeChecksItsArgumentsThenStartsTheServiceAndEnablesItsComponents() {
        Application app = RuntimeEnvironment.getApplication();
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // finish() marks the activity as finishing, which initialize must reject like a null
        // context.
        finishing.finish();
        assertRejected(null, "pub", ErrorMessage.ERROR_INVALID_CONTEXT);
        assertRejected(finishing, "pub", ErrorMessage.ERROR_INVALID_CONTEXT);
        // The application context is valid, so only the empty publisher id can cause this
        // rejection.
        assertRejected(app, "", ErrorMessage.ERROR_INVALID_PUBLISHER);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears services started earlier, so the next started service is the one from this call.
        shadowOf(app).clearStartedServices();
        AdsSdk.initialize(activity, "pub");

        assertEquals(OptimizeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, OptimizeService.class)));
    }
}
