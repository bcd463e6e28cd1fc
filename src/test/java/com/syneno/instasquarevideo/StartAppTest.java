/*
 * Runs StartApp.launch and checks that it ends on VideoSelectorActivity. It then reads the saved
 * screenshot back and confirms that each home tile's first child, its label, has ink drawn within
 * its bounds.
 */
package com.syneno.instasquarevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.instasquarevideo.activity.VideoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command lands on the home screen, and its screenshot shows each tile's label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startLandsOnHomeWithLabelledTiles() throws Exception {
        Activity screen = StartApp.launch();
        assertEquals(VideoSelectorActivity.class, screen.getClass());
        Bitmap png = BitmapFactory.decodeFile(StartApp.screenshot(screen, "start-test").getPath());
        for (int tile : new int[]{R.id.rl_gallery, R.id.rl_collage, R.id.rl_video}) {
            View label = ((ViewGroup) screen.findViewById(tile)).getChildAt(0);
            int[] at = new int[2];
            // Window coordinates match the screenshot, because the screenshot draws the whole
            // decor view.
            label.getLocationInWindow(at);
            // The background is sampled 2 px left of the label at mid height, so the label must
            // not touch the left edge of the window.
            int background = png.getPixel(at[0] - 2, at[1] + label.getHeight() / 2);
            int inked = 0;
            for (int x = at[0]; x < at[0] + label.getWidth(); x++) {
                for (int y = at[1]; y < at[1] + label.getHeight(); y++) {
                    if (png.getPixel(x, y) != background) {
                        inked++;
                    }
                }
            }
            // More than 50 pixels that differ from that background count as drawn text.
            assertTrue("no label drawn on tile " + tile, inked > 50);
        }
    }
}
