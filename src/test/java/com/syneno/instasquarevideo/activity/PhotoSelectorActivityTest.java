/*
 * Follows one photo from the media store through the single-photo picker into the square editor.
 * The photo is inserted as a PNG, and the picker's grid must show one cell with a loaded
 * thumbnail. A tap starts SquareActivityNew with the photo's content URI as the "uri" extra. The
 * editor, built from that intent, then renders a square result whose pixels show the photo fitted
 * across the width, green on the left, blue on the right, with something other than the photo
 * above it.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.besquare.activity.BeSquareActivityTest;
import com.miribex.besquare.view.BestSizeView;
import com.syneno.instasquarevideo.R;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorActivityTest {

    /**
     * Set by the result listener on the main thread, so it is non-null only after the looper has
     * been idled past renderResult.
     */
    private Bitmap rendered;

    @Test
    public void showsThePhotoAndOpensTheEditorOnIt() throws Exception {
        // a 1200x800 photo saved to the device's storage through the media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the content URI that the picker must later pass on unchanged, as the
        // extra check after the tap confirms.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            BeSquareActivityTest.photo(Color.GREEN, Color.BLUE, 0.5f).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Thumbnails load asynchronously, so the test waits until the single cell exists and has a
        // drawable before tapping it.
        BeSquareActivityTest.waitUntil(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0)).getDrawable() != null);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SquareActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(uri.toString(), next.getStringExtra("uri"));

        // the editor opens on that photo
        SquareActivityNew editor = Robolectric.buildActivity(SquareActivityNew.class,
                new Intent().putExtras(next)).setup().get();
        ViewGroup backgroundStrip = editor.findViewById(R.id.ly_common_bar);
        // The wait for the background strip to get children gives the editor time to finish its
        // setup before the test renders from it.
        BeSquareActivityTest.waitUntil(() -> backgroundStrip.getChildCount() > 0);
        BestSizeView sizeView = editor.findViewById(R.id.imgMain);
        sizeView.setOnGetResultBitmapListener(new BestSizeView.OnGetResultBitmapListener() {
            @Override
            public void onGetResultBitmap(Bitmap result) {
                rendered = result;
            }

            @Override
            public void onGetResultFinished() {
            }
        });
        // The output side is taken from the view's width. If that width is 600, for example, the
        // 1200x800 photo fitted across it is 400 high, leaving 100-pixel bands above and below.
        // That is why the top-centre pixel is not green.
        int size = sizeView.getWidth();
        sizeView.renderResult(size, null);
        // Idling the main looper delivers the result to the listener before the pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pixels 3 in from each side at mid height fall inside the photo's left (green) and right
        // (blue) halves.
        assertEquals(Color.GREEN, rendered.getPixel(3, size / 2));
        assertEquals(Color.BLUE, rendered.getPixel(size - 4, size / 2));
        assertTrue(rendered.getPixel(size / 2, 3) != Color.GREEN);
    }
}
