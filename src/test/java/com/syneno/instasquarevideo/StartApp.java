/*
 * Launches the app under Robolectric from the manifest's launcher intent and follows the chain of
 * activities it starts, then draws the window of the activity it ends on into a PNG. launch and
 * screenshot are public static so other tests can reuse them; start just runs both and prints
 * where it landed.
 */
package com.syneno.instasquarevideo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a device would: the launcher activity named in the manifest,
 * the clock running, each activity the app starts brought up in turn; then a screenshot of the
 * screen it lands on (target/screenshots/start.png). Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Brings up the launcher activity and follows the activities it starts; returns the last one. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher activity", intent);
        ActivityController<? extends Activity> controller = null;
        // Stops following when an intent names no component, since there is then no class to
        // build.
        while (intent != null && intent.getComponent() != null) {
            if (controller != null) {
                // The previous activity is paused and stopped, as when a new one covers it, and
                // destroyed only if it called finish.
                controller.pause().stop();
                if (controller.get().isFinishing()) {
                    controller.destroy();
                }
            }
            // The class is loaded by the name in the intent, and the activity is built from that
            // same intent, so its extras reach it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            // Cleared so the wait below can tell whether the new activity starts another.
            intent = null;
            // the clock runs for up to 10 s, until the activity starts another
            for (int i = 0; i < 20 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Every 500 ms of looper time, the shadow is asked for a started activity. After
                // 20 tries with none, the loop ends and this activity is the result.
                intent = shadowOf(controller.get()).getNextStartedActivity();
            }
        }
        return controller.get();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Runs pending layout and posted work so the drawing matches the current state.
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap throws if the decor view has zero size, so the activity must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the process working directory; an existing file of the same name is
        // overwritten.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        File png = screenshot(screen, "start");
        System.out.println("Landed on " + screen.getClass().getName() + "; screenshot " + png.getAbsolutePath());
    }
}
