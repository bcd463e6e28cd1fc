/*
 * Drives TemplateCollageActivity on the three photos from CollageTestPhotos and checks the
 * rendered collage pixel by pixel after each editing step: template choice, inner border,
 * background, frame, sticker, text, filter, mirror and swap. It also covers the sticker limit, the
 * image size table and panel switching. Every test starts from openEditorOnThreePhotos, which
 * waits until the photos are decoded and the template list exists. Colours are then read from
 * render() at fractions of the output, so most checks do not depend on the exact size.
 */
package com.miribex.libbecollage.activity;

import static com.miribex.libbecollage.CollageTestPhotos.near;
import static com.miribex.libbecollage.CollageTestPhotos.touch;
import static com.miribex.libbecollage.CollageTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.miribex.libbecollage.CollageTestPhotos;
import com.miribex.libbecollage.CollageUtils;
import com.miribex.libbecollage.R;
import com.miribex.libbecollage.view.TemplateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {

    private static final int RED = Color.RED;
    private static final int GREEN = Color.GREEN;
    private static final int BLUE = Color.BLUE;

    private TemplateCollageActivity activity;
    private TemplateView templateView;
    /**
     * Size of the template view after the first layout; the pixel positions used by the tests are
     * computed from it.
     */
    private int w;
    private int h;

    @Before
    public void openEditorOnThreePhotos() throws Exception {
        ArrayList<String> uris = CollageTestPhotos.storePhotos();
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        templateView = activity.findViewById(R.id.templateView);
        // Photos load off the main thread, so setup polls until TemplateView holds its bitmaps and
        // the template list has been added.
        waitFor(() -> templateView.bitmaps != null && activity.findViewById(R.id.templateList) != null);
        ShadowLooper.idleMainLooper();
        w = templateView.getWidth();
        h = templateView.getHeight();
    }

    private Bitmap render() throws Exception {
        Bitmap[] out = new Bitmap[1];
        // The output arrives through a callback, possibly later. The one-element array carries it
        // out of the lambda, and waitFor polls until it is set.
        templateView.getOutputBitmap(Math.max(w, h), b -> out[0] = b);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static int at(Bitmap b, double fx, double fy) {
        // Maps fractions to pixels by truncation; for example, fx 0.6 on a 600 px wide bitmap
        // reads column 360. Fractions must stay below 1.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    private View panel() {
        ViewGroup host = activity.findViewById(R.id.ly_sub_function);
        // Opened panels are added to ly_sub_function, so its last child is taken as the panel just
        // opened.
        return host.getChildAt(host.getChildCount() - 1);
    }

    private void pick(View panel, int listId, int position) {
        AdapterView<?> list = panel.findViewById(listId);
        // Clicks the row with no view, which is enough to reach the list's item click listener;
        // the idle then runs any work the listener posted.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void layoutBorderAndBackgroundChangeTheCollage() throws Exception {
        // first 3-photo template: photo 0 across the top, photos 1 and 2 below
        Bitmap out = render();
        assertTrue(near(RED, at(out, 0.6, 0.25), 8));
        // Photo 0's white left quarter lies at the left of the top cell.
        assertTrue(near(Color.WHITE, at(out, 0.05, 0.25), 8));
        assertTrue(near(GREEN, at(out, 0.35, 0.75), 8));
        assertTrue(near(BLUE, at(out, 0.85, 0.75), 8));

        // the second template: photo 0 on the left half, photos 1 and 2 stacked on the right
        pick(activity.findViewById(R.id.ly_common_bar), R.id.templateList, 1);
        out = render();
        assertTrue(near(RED, at(out, 0.25, 0.75), 8));
        assertTrue(near(GREEN, at(out, 0.75, 0.25), 8));
        assertTrue(near(BLUE, at(out, 0.85, 0.75), 8));
        // The sample sits on the boundary between photo 0 (red at its right edge) and photo 1
        // (white at its left edge), so either colour is accepted.
        int seam = out.getPixel(w / 2, h / 4);
        assertTrue(near(RED, seam, 8) || near(Color.WHITE, seam, 8));

        // inner border 10 px: Adjust, "Inner", slider to 5 (the border is twice the value)
        activity.findViewById(R.id.ly_adjust).performClick();
        ShadowLooper.idleMainLooper();
        View adjust = panel();
        pick(adjust, R.id.adjust_list, 1);
        View slider = adjust.findViewById(R.id.seekBar);
        // The touch point leaves r at each end of the track, with r taken as a quarter of the
        // slider height, and lands 5% of the way along what remains.
        float r = slider.getHeight() / 4f;
        float x = r + (slider.getWidth() - 2 * r) * 0.05f;
        touch(slider, x, slider.getHeight() / 2f, 0, x, slider.getHeight() / 2f);
        out = render();
        // Nine columns around the seam must all be the white gap, while six pixels left of it
        // photo 0 shows again. So the gap is at least nine pixels wide and starts to the right of
        // w/2 - 6.
        for (int dx = -4; dx <= 4; dx++) {
            assertTrue("gap at " + dx, near(Color.WHITE, out.getPixel(w / 2 + dx, h / 4), 8));
        }
        assertTrue(near(RED, out.getPixel(w / 2 - 6, h / 4), 8));

        // background: the first colour from photo 0's palette is red and shows in the gaps
        activity.findViewById(R.id.ly_bg).performClick();
        ShadowLooper.idleMainLooper();
        pick(panel(), R.id.horizontalListView1, 2);
        out = render();
        int gap = out.getPixel(w / 2, h / 4);
        // Accepts any strongly red pixel rather than exact RED, with the hex value shown on
        // failure.
        assertTrue(Integer.toHexString(gap), Color.red(gap) > 180 && Color.green(gap) < 80 && Color.blue(gap) < 80);
    }

    @Test
    public void frameStickerAndTextAreDrawnOnTop() throws Exception {
        Bitmap before = render();

        activity.findViewById(R.id.ly_frame).performClick();
        ShadowLooper.idleMainLooper();
        pick(panel(), R.id.frameList, 2);
        Bitmap framed = render();
        // Colour expected from frame 2, given as hue 45, saturation 0.7, value 0.8. Column 1 lies
        // on the frame at the left edge.
        int frame = Color.HSVToColor(new float[]{45, 0.7f, 0.8f});
        assertTrue(Integer.toHexString(framed.getPixel(1, h / 2)), near(frame, framed.getPixel(1, h / 2), 12));
        // The centre keeps its earlier colour, so the frame covers only the border.
        assertTrue(near(before.getPixel(w / 2, h / 2), framed.getPixel(w / 2, h / 2), 8));

        activity.findViewById(R.id.ly_sticker).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = panel().findViewById(R.id.pager);
        ((AdapterView<?>) pager.getChildAt(0)).performItemClick(null, 0, 0);
        // The sticker is added asynchronously after the click, so the test waits for the count
        // rather than reading it at once.
        waitFor(() -> templateView.getStickerCount() == 1);
        Bitmap stickered = render();
        // A new sticker is placed over the centre, so the centre pixel takes the sticker's colour.
        assertTrue(near(0xFFFFEB3B, stickered.getPixel(w / 2, h / 2), 12));

        activity.findViewById(R.id.ly_label).performClick();
        ShadowLooper.idleMainLooper();
        View texts = activity.findViewById(R.id.instaTextView);
        // The first visible EditText under instaTextView is the text input; find skips hidden
        // subtrees.
        EditText input = find(texts, EditText.class);
        input.setText("Hello");
        texts.findViewById(R.id.text_edit_done).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the text adds it as a second sticker.
        assertEquals(2, templateView.getStickerCount());
        Bitmap written = render();
        int changed = 0;
        // Counts pixels in the middle third of the rows that differ from the previous render; more
        // than 100 shows that text was drawn.
        for (int y = h / 3; y < 2 * h / 3; y++) {
            for (int x = 0; x < w; x++) {
                if (written.getPixel(x, y) != stickered.getPixel(x, y)) {
                    changed++;
                }
            }
        }
        assertTrue("text pixels: " + changed, changed > 100);
    }

    @Test
    public void filterMirrorAndSwapChangeThePhotos() throws Exception {
        // tap photo 1 (bottom left), then Filter, "Gray"
        touch(templateView, w * 0.35f, h * 0.75f, 0, w * 0.35f, h * 0.75f);
        activity.findViewById(R.id.edit_filter).performClick();
        ShadowLooper.idleMainLooper();
        pick(panel(), R.id.filter_listview, 1);
        Bitmap out = render();
        int gray = at(out, 0.35, 0.75);
        // A gray pixel has equal channels. Being below 200 means it cannot be the white quarter,
        // so it comes from the filtered coloured area.
        assertTrue(Integer.toHexString(gray), Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray)
                && Color.green(gray) < 200);
        // Photo 2 keeps its colour, so the filter applied only to the selected photo.
        assertTrue(near(BLUE, at(out, 0.85, 0.75), 8));

        // mirror: the white quarter moves from the left to the right of photo 1
        assertTrue(near(Color.WHITE, at(out, 0.05, 0.75), 8));
        activity.findViewById(R.id.edit_mirror_h).performClick();
        out = render();
        // At 0.05, photo 1 now shows gray, and its white quarter has moved to 0.45, the right end
        // of the cell.
        assertTrue(near(gray, at(out, 0.05, 0.75), 8));
        assertTrue(near(Color.WHITE, at(out, 0.45, 0.75), 8));

        // long press on photo 0 (top) and release on photo 2 (bottom right) swaps them
        touch(templateView, w * 0.6f, h * 0.25f, 1000, w * 0.85f, h * 0.75f);
        out = render();
        assertTrue(near(BLUE, at(out, 0.6, 0.25), 8));
        assertTrue(near(RED, at(out, 0.85, 0.75), 8));
        // Photo 1 is untouched by the swap and keeps its gray filter.
        assertTrue(near(gray, at(out, 0.35, 0.75), 8));
    }

    @Test
    public void aNinthStickerIsRefused() throws Exception {
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            // Each sticker gets its own copy of the bitmap; eight added directly fill the view up
            // to the limit checked below.
            templateView.addSticker(sticker.copy(Bitmap.Config.ARGB_8888, false));
        }
        activity.findViewById(R.id.ly_sticker).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = panel().findViewById(R.id.pager);
        ((AdapterView<?>) pager.getChildAt(0)).performItemClick(null, 0, 0);
        // The refusal shows as a toast, possibly after background work, so the test waits for one
        // to exist.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        // The count stays at eight, so the ninth sticker was not added.
        assertEquals(8, templateView.getStickerCount());
    }

    @Test
    public void aSelectedStickerIsDeletedFromItsCorner() {
        templateView.addSticker(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        float size = w / 5f; // placed in the middle, a fifth of the width wide
        // The first tap at the centre selects the sticker.
        touch(templateView, w / 2f, h / 2f, 0, w / 2f, h / 2f);
        // The second tap lands on the selected sticker's top-left corner and removes it.
        touch(templateView, (w - size) / 2, (h - size) / 2, 0, (w - size) / 2, (h - size) / 2);
        assertEquals(0, templateView.getStickerCount());
    }

    @Test
    public void imageSizeShrinksWithTheNumberOfPhotosAndOnLowMemory() {
        // Expected computeImageSize(960, count) for counts 0 to 10, normal and on low memory. For
        // example, two photos give 800 normally and 600 on low memory, and counts 0 and 10 both
        // give 612.
        int[] normal = {612, 960, 800, 700, 600, 520, 460, 450, 430, 400, 612};
        int[] low = {612, 800, 600, 500, 400, 340, 300, 300, 280, 260, 612};
        for (int count = 0; count <= 10; count++) {
            // The flag is static and read by computeImageSize, so it is set before each call.
            CollageUtils.isLowMemory = false;
            assertEquals("count " + count, normal[count], activity.computeImageSize(960, count));
            CollageUtils.isLowMemory = true;
            assertEquals("low, count " + count, low[count], activity.computeImageSize(960, count));
        }
    }

    @Test
    public void theGradientPanelOpensAgainAfterAnotherPanelClosedIt() {
        // Opens the gradient list, lets the adjust panel replace it, then opens it again; the list
        // must exist after the second opening.
        activity.showCommonPanel();
        activity.findViewById(R.id.item_gradient).performClick();
        activity.findViewById(R.id.ly_adjust).performClick();
        activity.showCommonPanel();
        activity.findViewById(R.id.item_gradient).performClick();
        assertNotNull(activity.findViewById(R.id.gradient_list));
    }

    @Test
    public void backgroundOpensWhenNoPhotoCouldBeRead() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        // A uri to a file that does not exist, so no photo can be decoded.
        uris.add(Uri.fromFile(new File("/sdcard/DCIM/missing.png")).toString());
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        TemplateCollageActivity empty = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        // Waits for the error toast the activity shows when the photo cannot be read.
        waitFor(() -> "Image is not exist!".equals(ShadowToast.getTextOfLatestToast()));
        empty.findViewById(R.id.ly_bg).performClick();
        ShadowLooper.idleMainLooper();
        // The background panel still opens with no photos loaded.
        assertNotNull(empty.findViewById(R.id.horizontalListView1));
    }

    /**
     * Depth-first search that returns the first visible view of the given type and skips invisible
     * subtrees; it returns null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
