/*
 * Builds the shared fixture for the collage tests: three coloured PNG photos written to external
 * storage and registered with TestMediaStore. It also gives helpers that drive Robolectric's
 * paused main looper while waiting, replay a finger gesture and compare colours loosely. The uris
 * come back in write order, so uri i always matches COLORS[i].
 */
package com.miribex.libbecollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.media.TestMediaStore;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Test photos on the device's storage, a media store that lists them, and waiting/touch helpers. */
public final class CollageTestPhotos {

    /** Photo i: this colour with a white left quarter, 200 px square. */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Writes the three photos under DCIM/Camera and lists them in the media store, newest (last written)
     * first; returns their file uris.
     */
    public static ArrayList<String> storePhotos() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Fails the test at once if the folder neither exists nor can be created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        ArrayList<File> stored = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            Paint white = new Paint();
            white.setColor(Color.WHITE);
            // Columns 0 to 49 become white, a quarter of the 200 px width, so mirroring a photo
            // shows up as the white band changing sides.
            new Canvas(photo).drawRect(0, 0, 50, 200, white);
            File file = new File(dir, "photo" + i + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Inserting at the front reverses the order handed to the media store (photo2, photo1,
            // photo0), while uris keeps photo0 first.
            stored.add(0, file);
            uris.add(Uri.fromFile(file).toString());
        }
        TestMediaStore.list(stored.toArray(new File[0]));
        return uris;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so one that already holds returns without
        // touching the looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round sleeps 20 ms of real time so worker threads can progress, then advances
            // the main looper by 50 ms to run whatever they posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger down at (x, y), held for holdMs, lifted at (x2, y2), in the view's coordinates. */
    public static void touch(View view, float x, float y, long holdMs, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock while the finger is down lets timers such as a long press fire
        // before the lift.
        if (holdMs > 0) {
            ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        }
        long now = SystemClock.uptimeMillis();
        // A move is sent only when the lift point differs, so a tap stays a plain down/up pair.
        if (x2 != x || y2 != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x2, y2, 0));
        // Runs clicks and other callbacks the view posted in response to the up event.
        ShadowLooper.idleMainLooper();
    }

    /** Whether two colours differ by at most tolerance in each channel. */
    public static boolean near(int expected, int actual, int tolerance) {
        // Alpha is not compared. For example, 0xFFFF0000 and 0xFFF80808 are near with tolerance 8,
        // because every channel differs by at most 8.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
