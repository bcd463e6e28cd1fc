/*
 * Tests the home screen. Its three tiles open the photo, collage and video pickers, but only once
 * both storage permissions are granted. The navigation drawer's items open the rate dialog, a
 * share chooser and the about screen. Back closes an open drawer and otherwise needs two presses
 * within two seconds to finish. The helpers build the activity, drain the looper, draw frames so
 * the drawer's slide completes, and read the class of the next started activity.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syneno.instasquarevideo.R;

import java.time.Duration;

import org.cyvirix.lib.dialog.rate.RateDialog;
import org.cyvirix.lib.util.PreferenceLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorActivityTest {
    /**
     * Both permissions are granted together in the first test and answered as a pair in the
     * permission test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static VideoSelectorActivity home() {
        return Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide: a second of frames (the host draws no frames by itself). */
    private static void slide(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a size, since the bitmap is created from its width and
        // height. The loop then gives 60 × 16 ms = 960 ms of looper time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Returns null when nothing was started, so a test can assert that a tile is still waiting for
     * permission.
     */
    private static String started(VideoSelectorActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withStorageGrantedEachTileOpensItsPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        VideoSelectorActivity home = home();
        home.findViewById(R.id.rl_gallery).performClick();
        assertEquals(PhotoSelectorActivity.class.getName(), started(home));
        home.findViewById(R.id.rl_collage).performClick();
        assertEquals(CollagePhotoSelector.class.getName(), started(home));
        home.findViewById(R.id.rl_video).performClick();
        assertEquals(VideoMainSelectorActivity.class.getName(), started(home));
        // After three tile taps, the counter stored under slideshow_rate_count reads "3", kept as
        // a string.
        assertEquals("3", PreferenceLogger.getValue(home, "slideshow_rate", "slideshow_rate_count"));
    }

    @Test
    public void aTileAsksForStorageAndOpensItsPickerOnlyWhenGranted() {
        VideoSelectorActivity home = home();
        home.findViewById(R.id.rl_collage).performClick();
        // Without the permissions, the tap starts the system permission request instead of a
        // picker, using request code 7.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(7, request.requestCode);

        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A result with one permission denied starts nothing. The same request answered fully
        // granted then opens the collage picker, the tile tapped before the request.
        home.onRequestPermissionsResult(7, request.requestedPermissions, denied);
        assertNull(started(home));

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(7, request.requestedPermissions, granted);
        assertEquals(CollagePhotoSelector.class.getName(), started(home));
    }

    @Test
    public void drawerItemsRateShareAndAbout() {
        VideoSelectorActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.navigation);

        home.findViewById(R.id.imgAbout).performClick();
        // imgAbout opens the drawer, and slide runs its animation so isDrawerOpen reports the
        // final state.
        slide(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        navigation.getMenu().performIdentifierAction(R.id.rate, 0);
        slide(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The store intent is read from the application's shadow, not the activity's, because the
        // rate button's start goes through the application context.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.syneno.instasquarevideo", store.getDataString());

        navigation.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.syneno.instasquarevideo"));

        navigation.getMenu().performIdentifierAction(R.id.about, 0);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the same intent the drawer started.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerElseNeedsTwoPressesWithinTwoSeconds() throws InterruptedException {
        VideoSelectorActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once and the first back press
        // has something to close.
        drawer.openDrawer(Gravity.START, false);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        slide(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        // Closing the drawer uses up that press: no toast is shown and the activity does not
        // finish.
        assertEquals(0, ShadowToast.shownToastCount());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press on a closed drawer only shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(2100); // the activity times the presses by the wall clock
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing()); // too late: a new first press
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within two seconds of the previous one, so it finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
