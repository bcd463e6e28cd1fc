/*
 * Checks the square photo editor's tools on real pixels, using Robolectric's native graphics so
 * Bitmap and Canvas draw for real. Each test writes a two-coloured 1200x800 PNG, opens
 * SquareActivityNew on it and waits until the background strip has items. It then clicks a tool
 * and reads pixels from the square BestSizeView renders, delivered through the listener that open
 * installs. The helpers idle the main looper after each action so posted work has run, and
 * waitUntil also sleeps real time for loads on other threads.
 */
package com.miribex.besquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.miribex.besquare.view.BestDragSnapView;
import com.miribex.besquare.view.BestSizeView;
import com.miribex.besquare.view.DragSnapTextView;
import com.miribex.libbesquare.R;
import com.syneno.instasquarevideo.activity.SquareActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The square editor's tools, checked on the pixels BestSizeView renders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeSquareActivityTest {

    private SquareActivityNew activity;
    private BestSizeView sizeView;
    private Bitmap result;
    /**
     * The square's on-screen side; render asks for a bitmap of the same size, so pixel coordinates
     * match the view.
     */
    private int size;

    /** A 1200x800 photo: the left part one colour, the rest another. */
    public static Bitmap photo(int left, int right, float split) {
        // The left colour covers x from 0 to 1200 × split, e.g. split 2/3 gives 800 px of left
        // colour and 400 px of right, and split 0.5 gives 600 each.
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 1200 * split, 800, paint);
        return photo;
    }

    /** The photo as a PNG file on the device's storage. */
    static File writePhoto(String name, int left, int right, float split) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps the exact colours the zero-tolerance
            // checks expect.
            photo(left, right, split).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the UI thread (and lets background loads finish) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 20 ms looper time plus a 10 ms real sleep, i.e. 4 s of looper time
        // before the AssertionError; the condition is checked after each idle, so it sees the
        // effects of the tasks just run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private void open(int left, int right, float split) throws Exception {
        File file = writePhoto("photo.png", left, right, split);
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(SquareActivityNew.class, intent).setup().get();
        ViewGroup backgroundStrip = activity.findViewById(R.id.ly_common_bar);
        // Tools are not used until the strip has children.
        waitUntil(() -> backgroundStrip.getChildCount() > 0);
        sizeView = activity.findViewById(R.id.imgMain);
        size = sizeView.getWidth();
        // The view must be square for one size to stand for both sides.
        assertEquals(size, sizeView.getHeight());
        // Keeps only the latest bitmap; the finished callback is ignored.
        sizeView.setOnGetResultBitmapListener(new BestSizeView.OnGetResultBitmapListener() {
            @Override
            public void onGetResultBitmap(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onGetResultFinished() {
            }
        });
    }

    /** The square as BestSizeView renders it, with the tags, at its on-screen size. */
    private Bitmap render() {
        // Cleared first so a render that delivers nothing returns null instead of the previous
        // bitmap; drag_snap_view is passed so tags are drawn too.
        result = null;
        sizeView.renderResult(size, activity.findViewById(R.id.drag_snap_view));
        // idle() runs only tasks already due, enough for the posted result to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void idle() {
        // 500 ms of looper time, so delayed posts after a click also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger down and up at (5, 5) of the view. */
    private void tap(View view) {
        // Both events share one time, so the view sees a tap with no movement at a point inside
        // its corner.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void clickItem(AdapterView<?> list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** The first view of the given class under root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order, with the root itself checked first; null when nothing
        // matches.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AdapterView<?> toolList() {
        return find(activity.findViewById(R.id.vw_tool), AdapterView.class);
    }

    /**
     * Compares the red, green and blue channels only, ignoring alpha; e.g. pixel (250, 5, 0) is
     * near RED with tolerance 10 but not with 0.
     */
    private static boolean near(int pixel, int color, int tolerance) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= tolerance
                && Math.abs(Color.green(pixel) - Color.green(color)) <= tolerance
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= tolerance;
    }

    @Test
    public void colourBackgroundShowsAtTheSquaresEdge() throws Exception {
        // Red covers two thirds of the photo, so it is the commonest colour.
        open(Color.RED, Color.BLUE, 2 / 3f);
        // Just left of centre lies on the red part of the fitted photo, exact at tolerance 0.
        assertTrue(near(render().getPixel(size / 2 - 20, size / 2), Color.RED, 0));
        assertTrue("starts on the blurred photo", !near(render().getPixel(size - 3, 2), Color.RED, 10));
        // auto_bg1 (item 2) takes the photo's commonest colour: red
        clickItem(find(activity.findViewById(R.id.ly_common_bar), AdapterView.class), 2);
        Bitmap square = render();
        // The top row at the left edge, the middle and the right edge must all be red once the
        // colour background replaces the blur.
        for (int x : new int[]{2, size / 2, size - 3}) {
            assertTrue(Integer.toHexString(square.getPixel(x, 2)), near(square.getPixel(x, 2), Color.RED, 10));
        }
    }

    @Test
    public void mirrorSwapsLeftAndRight() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        // x = 3 lies on the green left half before the mirror.
        assertTrue(near(render().getPixel(3, size / 2), Color.GREEN, 0));
        click(R.id.v_edit);
        click(R.id.edit_mirror);
        Bitmap square = render();
        assertTrue(near(square.getPixel(3, size / 2), Color.BLUE, 0));
        assertTrue(near(square.getPixel(size - 4, size / 2), Color.GREEN, 0));
    }

    @Test
    public void filterChangesTheColours() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        click(R.id.v_filter);
        clickItem(toolList(), 1); // Gray
        // The filter may finish later, so the square is rendered again until the pixel is grey,
        // with all three channels equal.
        waitUntil(() -> {
            int pixel = render().getPixel(size / 4, size / 2);
            return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
        });
        // Plain green would read 255 in the green channel; below 200 shows the colour was really
        // changed.
        assertTrue(Color.green(render().getPixel(size / 4, size / 2)) < 200);
    }

    @Test
    public void frameDrawsAtTheBorder() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        assertTrue(near(render().getPixel(1, size / 2), Color.GREEN, 0));
        click(R.id.v_frame);
        clickItem(toolList(), 6); // border_black
        Bitmap square = render();
        // After border_black, both the left edge and the bottom edge are black, while the middle
        // of the left half stays green.
        assertTrue(near(square.getPixel(1, size / 2), Color.BLACK, 0));
        assertTrue(near(square.getPixel(size / 2, size - 2), Color.BLACK, 0));
        assertTrue(near(square.getPixel(size / 4, size / 2), Color.GREEN, 0));
    }

    private void addSticker() {
        click(R.id.v_sticker);
        GridView grid = find(activity.findViewById(R.id.vw_tool), GridView.class);
        // Adds the grid's first sticker without idling; callers wait on getStickerCount instead.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void stickerAppearsWherePlaced() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        addSticker();
        waitUntil(() -> sizeView.getStickerCount() == 1);
        // in the middle of the square, over the photo's blue half
        int stickerColour = render().getPixel(size / 2 + 8, size / 2);
        // The sticker pixel must differ from both photo colours by more than 30 in some channel.
        assertTrue(!near(stickerColour, Color.BLUE, 30) && !near(stickerColour, Color.GREEN, 30));
        // dragged a quarter of the square to the left
        long t = SystemClock.uptimeMillis();
        // DOWN at the centre, MOVE to a quarter across, then UP, all with one time stamp.
        sizeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, size / 2f, size / 2f, 0));
        sizeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, size / 4f, size / 2f, 0));
        sizeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, size / 4f, size / 2f, 0));
        Bitmap square = render();
        // The same pixel now shows at the same offset a quarter square to the left, and the old
        // spot shows the photo's blue again.
        assertEquals(stickerColour, square.getPixel(size / 4 + 8, size / 2));
        assertTrue(near(square.getPixel(size / 2 + 8, size / 2), Color.BLUE, 0));
    }

    @Test
    public void stickerLimitIsEight() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        // Each add waits until the count has risen by one, so the ninth add meets a full set of
        // eight.
        for (int i = 1; i <= 8; i++) {
            addSticker();
            final int count = i;
            waitUntil(() -> sizeView.getStickerCount() == count);
        }
        addSticker();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The ninth sticker is refused with the limit toast and the count stays at 8.
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(8, sizeView.getStickerCount());
    }

    @Test
    public void tagAppearsWherePlacedAndEditingChangesIt() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        click(R.id.v_tag);
        click(R.id.tag_new);
        EditText edit = activity.findViewById(R.id.edit_tag_text);
        edit.setText("Hello");
        ViewGroup swatches = activity.findViewById(R.id.tag_colors);
        click(swatches.getChildAt(2)); // white on red
        click(R.id.tag_done);
        BestDragSnapView tags = activity.findViewById(R.id.drag_snap_view);
        assertEquals(1, tags.getChildCount());
        DragSnapTextView tag = (DragSnapTextView) tags.getChildAt(0);
        // The tag's background colour is checked 2 px inside its top-left corner in the rendered
        // square.
        assertEquals(0xFFE53935, render().getPixel(tag.getLeft() + 2, tag.getTop() + 2));

        // a tap on the tag opens it for editing; done changes that tag instead of adding one
        tap(tag);
        assertEquals("Hello", edit.getText().toString());
        edit.setText("Bye");
        click(R.id.tag_done);
        // Done edits the tapped tag in place: still one child, and the same object now reads
        // "Bye".
        assertEquals(1, tags.getChildCount());
        assertEquals("Bye", tag.getText().toString());
    }

    /** A tag tapped while the tag bar is open closes the bar; Back in its field then keeps the edit. */
    @Test
    public void backAfterTappingATagWithTheBarOpenKeepsTheEdit() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        click(R.id.v_tag);
        click(R.id.tag_new);
        EditText edit = activity.findViewById(R.id.edit_tag_text);
        edit.setText("Hello");
        click(R.id.tag_done);
        View tag = ((ViewGroup) activity.findViewById(R.id.drag_snap_view)).getChildAt(0);
        // The tag bar is opened again before the tap, so the tap closes it.
        click(R.id.v_tag);
        tap(tag);
        edit.setText("Bye");
        // Back is sent as a down-up pair to the activity while the text field holds "Bye".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Bye", ((DragSnapTextView) tag).getText().toString());
    }

    @Test
    public void lightLeakBrightensThePhoto() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        click(R.id.v_lightleak);
        clickItem(toolList(), 1);
        int pixel = render().getPixel(size / 4, size / 2);
        // Green at 255 with red above 100 shows the leak lifted the green half and added red.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 100 && Color.green(pixel) == 255);
    }

    @Test
    public void mosaicShowsSharpBlocks() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        // the blurred start blends the two colours near the middle of the top band
        assertTrue(!near(render().getPixel(size / 2 - 6, 2), Color.GREEN, 10));
        click(R.id.v_mosaic);
        Bitmap square = render();
        // 6 px either side of the centre the colours stay within 4 of green and blue, so the
        // mosaic keeps a sharp edge where the blur had blended them.
        assertTrue(near(square.getPixel(size / 2 - 6, 2), Color.GREEN, 4));
        assertTrue(near(square.getPixel(size / 2 + 6, 2), Color.BLUE, 4));
    }

    /**
     * Double blur shrinks the photo to 90 % (a point just inside its top edge then shows the
     * background); blur, mosaic or a background from the strip bring it back to full size.
     */
    @Test
    public void doubleBlurShrinksThePhotoUntilAnotherBackground() throws Exception {
        open(Color.GREEN, Color.BLUE, 0.5f);
        int x = size / 2 - 3;
        // The 3:2 photo fitted to the width is 2/3 of the side tall, so its top edge sits at
        // size/6. With size 600 it spans y 100 to 500 and y = 104; shrunk to 90 % about the centre
        // it spans 120 to 480, so y falls on the background.
        int y = size / 6 + 4;
        assertTrue(near(render().getPixel(x, y), Color.GREEN, 0));
        click(R.id.v_dblur);
        assertTrue(!near(render().getPixel(x, y), Color.GREEN, 0));
        click(R.id.v_blur);
        assertTrue(near(render().getPixel(x, y), Color.GREEN, 0));
        click(R.id.v_dblur);
        click(R.id.v_mosaic);
        assertTrue(near(render().getPixel(x, y), Color.GREEN, 0));
        click(R.id.v_dblur);
        // Strip item 1, a background from the strip, also brings the photo back to full size.
        clickItem(find(activity.findViewById(R.id.ly_common_bar), AdapterView.class), 1);
        assertTrue(near(render().getPixel(x, y), Color.GREEN, 0));
    }

    @Test
    public void doubleBlurOnAnUnreadablePhotoSaysSoAndTheEditorStays() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "broken.png");
        // Bytes that no image decoder accepts.
        Files.write(file.toPath(), "not an image".getBytes("UTF-8"));
        activity = Robolectric.buildActivity(SquareActivityNew.class,
                new Intent().putExtra("uri", Uri.fromFile(file).toString())).setup().get();
        idle();
        click(R.id.v_dblur);
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        // The toast is shown and the activity stays open instead of finishing.
        assertFalse(activity.isFinishing());
    }
}
