/*
 * Checks how view_native_layout falls back through a chain of ad cards. Cards are tried in the
 * order added, and when one reports failure the next one loads, until one succeeds. The two
 * service-backed cards fail here because no ad arrives, while LoadingCard always succeeds, so the
 * layout must end on it with a single success notice. A second test checks that destroying a card
 * cancels the retry it queued on the main looper.
 */
package org.cyvirix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.cyvirix.lib_batmobi.view_batmobi_native_view;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.ixrotor.swipe.free.view_f_view;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class view_native_layoutTest {

    /** A card whose ad always loads. */
    static class LoadingCard extends View implements NativeAdManagerInterface {
        NativeAdLoadSuccessListener listener;
        NativeAdManagerInterface next;

        LoadingCard(Context context) {
            super(context);
        }

        /**
         * Calls the listener synchronously, so a listener must be set first or this throws
         * NullPointerException.
         */
        public void loadAd() {
            listener.onSuccess();
        }

        public void reloadAd() {
            loadAd();
        }

        public void show() {
            setVisibility(VISIBLE);
        }

        public void hide() {
            setVisibility(INVISIBLE);
        }

        public void destroy() {
        }

        public boolean getIsShow() {
            return getVisibility() == VISIBLE;
        }

        /**
         * Reports success even before loadAd has run.
         */
        public boolean getIsSuccess() {
            return true;
        }

        public String getClassName() {
            return "LoadingCard";
        }

        public void setBigImageLightShow(boolean isShow) {
        }

        public void setNextButtonAdManager(NativeAdManagerInterface next) {
            this.next = next;
        }

        public NativeAdManagerInterface getNextButtonAdManager() {
            return next;
        }

        public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
            this.listener = listener;
        }
    }

    @Test
    public void failedCardsFallBackToTheNextOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view_fb_native_view facebook = new view_fb_native_view(activity, "fb", NativeAdManagerInterface.ADState.SHARE);
        view_batmobi_native_view batmobi = new view_batmobi_native_view(activity, "slot", NativeAdManagerInterface.ADState.SHARE);
        LoadingCard last = new LoadingCard(activity);
        // Cards are added in fallback order: facebook first, then batmobi, then the card that
        // always loads.
        view_native_layout layout = new view_native_layout(activity);
        layout.addAdManager(facebook);
        layout.addAdManager(batmobi);
        layout.addAdManager(last);
        final int[] successes = {0};
        // Counts Success calls; exactly one is expected, from the last card, not one per card.
        layout.setNativeAdListener(new view_native_layout.NativeAdListener() {
            public void Success() {
                successes[0]++;
            }

            public void OnClick(String name) {
            }
        });
        layout.loadAd();
        shadowOf(Looper.getMainLooper()).idle(); // both ad services report no ad, one after the other

        assertEquals(1, successes[0]);
        // Failed cards are expected to be hidden with INVISIBLE and only the winning card shown.
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(View.INVISIBLE, facebook.getVisibility());
        assertEquals(View.INVISIBLE, batmobi.getVisibility());
        // After destroy, view_f_view's static ad cache is expected to hold nothing for the "fb"
        // placement.
        layout.destroy();
        assertNull("a released ad stays cached for its placement", view_f_view.getADCache().get("fb"));
    }

    @Test
    public void aDestroyedCardStopsWaitingToBeShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view_batmobi_native_view card = new view_batmobi_native_view(activity, "slot", NativeAdManagerInterface.ADState.SHARE);
        // A hidden card cannot register, so tryRegisterView queues another try on the main looper.
        card.hide();
        card.tryRegisterView(); // hidden: it looks again in 500 ms
        card.destroy();
        // Duration.ZERO here means no task is left scheduled, so destroy must have removed the
        // pending retry.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
