/*
 * Checks view_bat_view when its ad service delivers no ad. After loadAd and a run of the main
 * looper, the listener must hear exactly one onFail and no success or click. The card_btn button
 * must stay INVISIBLE and getIsSuccess must be false.
 */
package org.ixrotor.swipe.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.ixrotor.swipe.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class view_bat_viewTest {

    @Test
    public void cardWithoutAnAdReportsTheFailureAndKeepsItsButtonHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view_bat_view card = new view_bat_view(activity, "slot");
        // Records every callback in order, so the single expected string also proves that none
        // came twice or out of turn.
        final StringBuilder heard = new StringBuilder();
        card.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            public void onSuccess() {
                heard.append("success ");
            }

            public void onFail() {
                heard.append("fail ");
            }

            public void onClick(String network) {
                heard.append("click ");
            }
        });
        card.loadAd();
        // The failure arrives through a posted task, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fail ", heard.toString());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.card_btn).getVisibility());
        assertFalse(card.getIsSuccess());
    }
}
