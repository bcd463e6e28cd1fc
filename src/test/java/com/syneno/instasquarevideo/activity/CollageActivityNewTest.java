/*
 * Checks CollageActivityNew on the three test photos. Sharing writes the collage as a square JPEG
 * in the app's Pictures folder and starts SquareShareActivity with its uri. On both a short and a
 * tall screen, the collage view fits between the top bar and the template strip.
 */
package com.syneno.instasquarevideo.activity;

import static com.miribex.libbecollage.CollageTestPhotos.near;
import static com.miribex.libbecollage.CollageTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.miribex.libbecollage.CollageTestPhotos;
import com.miribex.libbecollage.CollageUtils;
import com.miribex.libbecollage.R;
import com.miribex.libbecollage.view.TemplateView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityNewTest {

    @Test
    public void shareSavesTheCollageAsJpegAndOpensTheShareScreen() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("uris", CollageTestPhotos.storePhotos());
        CollageActivityNew editor = Robolectric.buildActivity(CollageActivityNew.class, intent).setup().get();
        TemplateView templateView = editor.findViewById(R.id.templateView);
        // Photos decode in the background, so share is clicked only once TemplateView holds them.
        waitFor(() -> templateView.bitmaps != null);

        editor.findViewById(R.id.ly_share).performClick();
        ShadowActivity shadow = shadowOf(editor);
        Intent[] started = new Intent[1];
        // Saving runs off the main thread, so the test polls until an activity start is recorded
        // and keeps its intent in the one-element array.
        waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);

        assertEquals("com.syneno.instasquarevideo.activity.SquareShareActivity", started[0].getComponent().getClassName());
        // The uri extra is a file uri, and its path gives the saved file.
        File saved = new File(Uri.parse(started[0].getStringExtra("uri")).getPath());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(com.syneno.instasquarevideo.R.string.app_name));
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // Both sides of the JPEG must equal the output size named "middle".
        int size = CollageUtils.getOutputSize("middle");
        assertEquals(size, jpeg.getWidth());
        assertEquals(size, jpeg.getHeight());
        // the first 3-photo template: photo 0 on top, photos 1 and 2 below
        assertTrue(near(Color.RED, jpeg.getPixel(size * 6 / 10, size / 4), 16));
        assertTrue(near(Color.GREEN, jpeg.getPixel(size * 35 / 100, size * 3 / 4), 16));
        assertTrue(near(Color.BLUE, jpeg.getPixel(size * 85 / 100, size * 3 / 4), 16));
    }

    @Test
    public void theCollageLiesBetweenTheTopBarAndTheTemplateStrip() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("uris", CollageTestPhotos.storePhotos());
        // a short screen (collage as tall as it fits) and a tall one (collage as wide as the screen)
        for (String screen : new String[] {"w320dp-h470dp", "w360dp-h740dp-xhdpi"}) {
            // The qualifiers are set before the activity is built, so its layout uses that screen
            // size and density.
            RuntimeEnvironment.setQualifiers(screen);
            CollageActivityNew editor = Robolectric.buildActivity(CollageActivityNew.class, intent).setup().get();
            // Waits for the template list, then idles so that the final layout has run before
            // positions are read.
            waitFor(() -> editor.findViewById(R.id.templateList) != null);
            ShadowLooper.idleMainLooper();
            View topBar = editor.findViewById(R.id.templateTopBar);
            View collage = editor.findViewById(R.id.templateView);
            int collageTop = top(collage);
            int strip = top(editor.findViewById(R.id.ly_common_bar));
            // The collage's top edge must be at or below the bottom edge of the top bar.
            assertTrue(screen + ": collage top " + collageTop, collageTop >= top(topBar) + topBar.getHeight());
            // The collage's bottom edge must be at or above the top edge of the strip.
            assertTrue(screen + ": collage bottom " + (collageTop + collage.getHeight()) + ", strip top " + strip,
                    collageTop + collage.getHeight() <= strip);
        }
    }

    /**
     * Screen y of the view's top-left corner, so views in different parents can be compared
     * directly.
     */
    private static int top(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1];
    }
}
