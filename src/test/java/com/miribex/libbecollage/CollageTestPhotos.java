package com.miribex.libbecollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Test photos on the device's storage, a media store that lists them, and waiting/touch helpers. */
public final class CollageTestPhotos {

    /** Photo i: this colour with a white left quarter, 200 px square. */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private static final ArrayList<String> stored = new ArrayList<>();

    /** Writes the three photos under DCIM/Camera and lists them in the media store; returns their file uris. */
    public static ArrayList<String> storePhotos() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        stored.clear();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            Paint white = new Paint();
            white.setColor(Color.WHITE);
            new Canvas(photo).drawRect(0, 0, 50, 200, white);
            File file = new File(dir, "photo" + i + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            stored.add(file.getPath());
            uris.add(Uri.fromFile(file).toString());
        }
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        return uris;
    }

    /** The media store's image table: the stored photos, newest (last written) first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (int i = stored.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{stored.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger down at (x, y), held for holdMs, lifted at (x2, y2), in the view's coordinates. */
    public static void touch(View view, float x, float y, long holdMs, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        }
        long now = SystemClock.uptimeMillis();
        if (x2 != x || y2 != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Whether two colours differ by at most tolerance in each channel. */
    public static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
