/*
 * Exercises the square photo editor on a PNG written straight to external storage. One test
 * selects the colour-matched background, saves with OK, waits for the save overlay's close button,
 * and checks that the share screen receives a square JPEG of the middle resolution in the app's
 * Pictures subfolder. The other checks that back shows a confirmation dialog, whose cancel keeps
 * the editor open and whose confirm finishes it. Both tests start from open().
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.besquare.activity.BeSquareActivityTest;
import com.syneno.instasquarevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityNewTest {

    /** The editor opened on a 1200x800 photo, red on its left two thirds, blue on the rest. */
    private SquareActivityNew open() throws Exception {
        // Writing the file directly gives the editor a file URI, unlike the picker, which passes a
        // content URI.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            BeSquareActivityTest.photo(Color.RED, Color.BLUE, 2 / 3f).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SquareActivityNew editor = Robolectric.buildActivity(SquareActivityNew.class,
                new Intent().putExtra("uri", Uri.fromFile(file).toString())).setup().get();
        ViewGroup backgroundStrip = editor.findViewById(R.id.ly_common_bar);
        // Returns only after the background strip has children, so callers can click its items
        // straight away.
        BeSquareActivityTest.waitUntil(() -> backgroundStrip.getChildCount() > 0);
        return editor;
    }

    /**
     * Allows 12 levels per channel because the saved square is a JPEG, whose colours drift
     * slightly from the pure ones drawn.
     */
    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= 12
                && Math.abs(Color.green(pixel) - Color.green(color)) <= 12
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 12;
    }

    @Test
    public void okSavesTheSquareAndTheOverlayOpensTheShareScreenOnIt() throws Exception {
        SquareActivityNew editor = open();
        // auto_bg1 (item 2): a background in the photo's commonest colour, red
        AdapterView<?> backgrounds = BeSquareActivityTest.find(editor.findViewById(R.id.ly_common_bar), AdapterView.class);
        backgrounds.performItemClick(backgrounds.getChildAt(2), 2, 2);
        // The half-second idle lets the background change apply before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        editor.findViewById(R.id.vOk).performClick();
        // the save overlay is the last view put into the window; its bar runs on a timer for ~3 s
        ViewGroup decor = (ViewGroup) editor.getWindow().getDecorView();
        // The overlay is taken as the decor view's last child. A view added to the window after it
        // would make this lookup find the wrong one.
        View close = decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.fl_cancle_save);
        // Polls at most 500 rounds, each a 20 ms sleep plus a looper drain, for about 10 s in
        // total. That covers the roughly 3 s bar with room to spare.
        for (int i = 0; i < 500 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        close.performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SquareShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file as a URI string, and its path must lie in the
        // app's subfolder of Pictures.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Insta Square Video"), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap square = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The side is whatever the middle level gives under the current memory flags, for example
        // 800 when neither flag is set.
        int size = HomeConfig.getResolution("middle");
        assertEquals(size, square.getWidth());
        assertEquals(size, square.getHeight());
        // x = size-3 keeps both probes inside the right edge. Row 2 falls in the background band
        // above the photo, and mid height falls in the blue right third of the photo.
        assertTrue("background at the top edge", near(square.getPixel(size - 3, 2), Color.RED));
        assertTrue("the photo's blue part", near(square.getPixel(size - 3, size / 2), Color.BLUE));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        SquareActivityNew editor = open();
        // onKeyDown is called directly with a back key-down event, bypassing key dispatch.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());

        dialog.getWindow().findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second round presses confirm through the dialog reference obtained in the first
        // round.
        dialog.getWindow().findViewById(R.id.confirm).performClick();
        assertTrue(editor.isFinishing());
    }
}
