/*
 * Exercises two ad overlays on a bare Robolectric activity when no ad ever loads.
 * AdmobHomeTopTrigger hides its trigger view and reports the ad as unavailable. SaveNativeUtil is
 * a save-progress overlay that counts to 100% and then shows its cancel button and the "saved"
 * title. Load failures and progress updates are delivered through the paused main looper, so each
 * test idles it before checking views.
 */
package com.syneno.instasquarevideo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syneno.instasquarevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad overlays go on when their ad fails to load (the ad stand-ins never load one). */
@RunWith(RobolectricTestRunner.class)
public class AdOverlayTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task queued on the paused main looper, which is how posted callbacks such as load
     * failures and progress ticks reach the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTopTriggerWithoutAdReportsUnavailable() {
        View trigger = new View(activity);
        AdmobHomeTopTrigger homeTop = new AdmobHomeTopTrigger(activity, trigger);
        idle(); // the load failure arrives
        assertEquals(View.GONE, trigger.getVisibility());
        assertFalse(homeTop.getIsADLoaded());
        // A one-element array lets the anonymous listener set a flag the test reads afterwards,
        // since a captured local must be effectively final.
        final boolean[] unavailable = {false};
        // With no loaded ad, showAd is expected to call onAdUnavailable synchronously, before the
        // assertion below, and never onAdClosed.
        homeTop.showAd(new AdmobHomeTopTrigger.TriggerAdListener() {
            public void onAdUnavailable() {
                unavailable[0] = true;
            }

            public void onAdClosed() {
                fail("no ad was shown");
            }
        });
        assertTrue(unavailable[0]);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), and stops once the text reads 100%.
     * It sleeps so time-based progress can advance and idles so the posted updates land.
     */
    private void waitForProgress(TextView progressText) throws InterruptedException {
        for (int i = 0; i < 500 && !"100%".equals(progressText.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("100%", progressText.getText().toString());
    }

    @Test
    public void saveOverlayRunsToTheEndAndCancels() throws InterruptedException {
        SaveNativeUtil save = new SaveNativeUtil(activity);
        final int[] cancelled = {0};
        save.setOnSaveKeyClickListener(new SaveNativeUtil.SaveKeyClickListener() {
            public void onCancel() {
                cancelled[0]++;
            }
        });
        idle(); // the native ad's load failure arrives
        View decor = activity.getWindow().getDecorView();
        // The overlay's views are found in the activity's decor view, so SaveNativeUtil must
        // already have attached them to the window.
        TextView progressText = decor.findViewById(R.id.tv_save_progress);
        TextView title = decor.findViewById(R.id.tv_save_title);
        View cancel = decor.findViewById(R.id.fl_cancle_save);

        save.showProgress();
        waitForProgress(progressText);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(activity.getString(R.string.ad_title_saved), title.getText().toString());
        assertEquals("no ad card without an ad", View.GONE, decor.findViewById(R.id.big_ad).getVisibility());

        // Cancel is expected to fire the listener once and reset the progress text to 0%.
        cancel.performClick();
        assertEquals(1, cancelled[0]);
        assertEquals("0%", progressText.getText().toString());

        // a second save starts over as "saving", not "saved"
        save.showProgress();
        assertEquals(activity.getString(R.string.ad_title_saving), title.getText().toString());
        // The cancel button is hidden again, as INVISIBLE so it keeps its space, until the new run
        // reaches 100%.
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        waitForProgress(progressText);
    }
}
