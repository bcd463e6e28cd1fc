/*
 * Tests the share screen opened on a saved square JPEG. It shows the picture in a preview that can
 * be enlarged. Each share button sends an ACTION_SEND with the picture as EXTRA_STREAM to a fixed
 * app package, while e-mail and "more" go through a wrapping intent. A static compact-screen flag
 * swaps the button labels and targets for a different set of apps. Missing apps produce a toast,
 * home returns to VideoSelectorActivity with CLEAR_TOP, back finishes the screen, and no picture
 * makes it finish. open() must run first in each test because it sets the fields the helpers read.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.instasquarevideo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareShareActivityTest {

    /**
     * Both fields are filled by open(). The click and assertSends helpers read them, so they fail
     * if open() was not called first.
     */
    private Uri uri;
    private SquareShareActivity activity;

    @After
    public void normalScreen() {
        // isCompactScreen is static, so it is reset after every test to keep the compact test's
        // value from reaching the others.
        HomeConfig.isCompactScreen = false;
    }

    /** A saved orange 800x800 JPEG, and the share screen opened on it as the editor opens it. */
    private void open() throws Exception {
        // This is the same folder the editor saves into, so the screen sees a file laid out as
        // after a real save.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Insta Square Video");
        dir.mkdirs();
        File file = new File(dir, "IMG_1.jpg");
        Bitmap square = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFFFF8000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        uri = Uri.fromFile(file);
        activity = Robolectric.buildActivity(SquareShareActivity.class,
                new Intent().putExtra("uri", uri.toString())).setup().get();
    }

    /**
     * Only the package name is filled in. That is enough for the share buttons below to send
     * rather than show the not-installed toast.
     */
    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Returns the next started activity, or null when the click started nothing, as happens for a
     * missing app.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null packageName expects an intent that names no package, as in the e-mail and "more"
     * cases.
     */
    private void assertSends(Intent intent, String packageName) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(packageName, intent.getPackage());
    }

    /**
     * Samples the centre pixel of the view's bitmap. The cast fails if the view holds any drawable
     * other than a BitmapDrawable.
     */
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Allows 8 levels per channel around FF/80/00 because the picture has been through JPEG
     * compression.
     */
    private static boolean isOrange(int pixel) {
        return Math.abs(Color.red(pixel) - 0xFF) <= 8 && Math.abs(Color.green(pixel) - 0x80) <= 8
                && Color.blue(pixel) <= 8;
    }

    @Test
    public void showsThePictureAndEachButtonSendsIt() throws Exception {
        open();
        assertTrue(isOrange(pixel(activity.findViewById(R.id.share_top_preview))));
        // tap to enlarge, tap the big picture to put it back
        ImageView big = activity.findViewById(R.id.picture_show);
        activity.findViewById(R.id.top_preview).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        assertTrue(isOrange(pixel(big)));
        big.performClick();

        // The packages are installed before any share button is clicked, so each button finds its
        // app.
        install("com.instagram.android", "com.facebook.katana", "com.whatsapp", "com.twitter.android");
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers a compose activity that handles ACTION_SEND of message/rfc822 so the e-mail
        // button finds a handler. Without one it only shows the no-e-mail toast, as the
        // missing-app test shows.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);

        Intent instagram = click(R.id.share_instagram);
        assertSends(instagram, "com.instagram.android");
        assertTrue(instagram.getStringExtra(Intent.EXTRA_TEXT).contains("Insta Square Video"));
        assertSends(click(R.id.share_facebook), "com.facebook.katana");
        assertSends(click(R.id.share_whatsapp), "com.whatsapp");
        assertSends(click(R.id.share_twitter), "com.twitter.android");
        // The e-mail button starts a wrapping intent whose EXTRA_INTENT holds the actual send,
        // which names no package.
        Intent email = click(R.id.share_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertSends(email, null);
        assertEquals("message/rfc822", email.getType());
        Intent more = click(R.id.share_more);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertSends(more.getParcelableExtra(Intent.EXTRA_INTENT), null);
    }

    @Test
    public void compactScreenSendsToItsOwnSetOfApps() throws Exception {
        // The flag is set before open() so the screen reads it while building its buttons and
        // labels.
        HomeConfig.isCompactScreen = true;
        open();
        assertTrue(isOrange(pixel(activity.findViewById(R.id.share_top_preview))));
        assertEquals("WeChat", ((TextView) activity.findViewById(R.id.facebook_text)).getText().toString());
        assertEquals("Moments", ((TextView) activity.findViewById(R.id.whatsapp_text)).getText().toString());
        assertEquals("QQ", ((TextView) activity.findViewById(R.id.email_text)).getText().toString());
        assertEquals("Weibo", ((TextView) activity.findViewById(R.id.twitter_text)).getText().toString());

        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        Intent chat = click(R.id.share_facebook);
        assertSends(chat, "com.tencent.mm");
        // Both chat buttons target the same package, so only the component class tells the chat
        // share from the timeline share.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        Intent moments = click(R.id.share_whatsapp);
        assertSends(moments, "com.tencent.mm");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertSends(click(R.id.share_email), "com.tencent.mobileqq");
        assertSends(click(R.id.share_twitter), "com.sina.weibo");
    }

    @Test
    public void aMissingAppGetsTheHelpersMessage() throws Exception {
        open();
        // With nothing installed, no activity is started and a toast names the missing app.
        assertNull(click(R.id.share_instagram));
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.share_email));
        assertEquals("No e-mail app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeGoesBackHomeAndBackLeaves() throws Exception {
        open();
        Intent home = click(R.id.share_home);
        assertEquals(VideoSelectorActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("backhome", false));
        // Masking keeps only the CLEAR_TOP bit, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.findViewById(R.id.share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPictureTheScreenClosesCleanly() {
        // The intent has no uri extra. The screen must finish itself, and destroy must still
        // complete without an exception.
        SquareShareActivity empty = Robolectric.buildActivity(SquareShareActivity.class, new Intent())
                .setup().destroy().get();
        assertTrue(empty.isFinishing());
    }
}
