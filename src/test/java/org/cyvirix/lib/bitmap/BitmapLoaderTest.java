/*
 * Checks the size limit of BitmapLoader.loadBitmap with a real PNG. NATIVE graphics mode makes
 * Robolectric draw and encode actual pixels. A 1200x800 image is written to external storage and
 * read back through a file uri at two limits, and then from a missing path.
 */
package org.cyvirix.lib.bitmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    /**
     * The left half is green and the right half blue, so the image has real content on both sides.
     */
    private static Bitmap halves(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, w / 2f, h, paint);
        return bitmap;
    }

    /** The longer side comes out at most maxSize, the shape kept; the photo itself when smaller. */
    @Test
    public void loadBitmapLimitsTheLongerSide() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves(1200, 800).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Context context = RuntimeEnvironment.getApplication();
        Bitmap small = BitmapLoader.loadBitmap(context, Uri.fromFile(file), 500);
        // 1200x800 limited to 500: the longer side becomes 500 and the height 800*500/1200 =
        // 333.3, which may land within 1 of 333.
        assertEquals(500, small.getWidth());
        assertEquals(333, small.getHeight(), 1);
        Bitmap whole = BitmapLoader.loadBitmap(context, Uri.fromFile(file), 2000);
        // A limit above both sides leaves the image at full size, not enlarged.
        assertEquals(1200, whole.getWidth());
        // A file that does not exist gives null rather than an exception.
        assertEquals(null, BitmapLoader.loadBitmap(context, Uri.fromFile(new File(file.getParent(), "none.png")), 500));
    }
}
