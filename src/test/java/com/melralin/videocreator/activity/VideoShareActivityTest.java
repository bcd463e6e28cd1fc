/*
 * Drives the editor through cutting, background, rotation, music and stickers, follows its share
 * button to VideoShareActivity, and runs ConvertService under Robolectric, with real ffmpeg and
 * ffprobe processes encoding the video and checking the saved file. share() takes the share
 * screen's intent from the editor. startService() plays the system's part by starting the service
 * that screen asked for. waitUntil() polls while idling the main looper, so the service's
 * broadcasts reach the screen. Other tests build the share screen directly and send the conversion
 * broadcasts themselves, to check each state's text, toast, result code and output file.
 */
package com.melralin.videocreator.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.ConvertService;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;
import com.melralin.videocreator.music.DoubleSeekBar2;
import com.melralin.videocreator.widget.CutBarView;
import com.melralin.videocreator.widget.CutBarView2;
import com.melralin.videocreator.widget.VideoView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.syneno.instasquarevideo.activity.SquareVideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.media.DeviceMedia;

import org.cyvirix.lib.app.ShareConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.melralin.videocreator.activity.TestVideos.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Saving the edit as an MP4 (share screen, ConvertService, the ffmpeg stand-in) and sharing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceMedia.Player.class, DeviceMedia.Retriever.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the stickers are really drawn into their PNGs
public class VideoShareActivityTest {

    private SquareVideoActivity editor;
    // The intent share() read from the editor; later read back for its "param" extra and handed to
    // the editor as the request of its result.
    private Intent toShare;
    // Set by startService(); the stop test destroys it to end the stopped service.
    private ServiceController<ConvertService> service;

    /** A video of testsrc with a sine tone, on the device's storage. */
    static File videoWithSound(String name, int seconds) throws Exception {
        // The 160x120 picture comes first and the tone is muxed beside it; the 0 is passed through
        // to TestVideos.make as it stands.
        File plain = TestVideos.make("plain_" + name, 160, 120, seconds, 0);
        File out = new File(plain.getParentFile(), name);
        // -c:v copy keeps the picture stream as it is, and -shortest cuts the output at the
        // shorter input; both inputs last the same number of seconds.
        ffmpeg("-i", plain.getPath(), "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "copy", "-shortest", out.getPath());
        return out;
    }

    // Starts the command and returns everything it wrote to standard output.
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is read to its end before waitFor, so a large output never fills the
        // pipe while the process waits to exit.
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        p.waitFor();
        // ISO-8859-1 maps each byte to one char, so getBytes("ISO-8859-1") on the result gives
        // back the exact raw bytes.
        return out.toString("ISO-8859-1");
    }

    /** The RGB of pixel (x, y) of the 640x640 frame at second t. */
    static int pixel(File video, double t, int x, int y) throws Exception {
        // Seeks to t, decodes one frame and writes it to stdout as packed rgb24, three bytes per
        // pixel.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes("ISO-8859-1");
        // Row-major offset in a 640-pixel-wide frame; for (2, 2) it is (2*640+2)*3 = 3846.
        int i = (y * 640 + x) * 3;
        // Packs the three bytes as 0xRRGGBB; & 0xff keeps bytes above 127 from turning negative.
        return (rgb[i] & 0xff) << 16 | (rgb[i + 1] & 0xff) << 8 | (rgb[i + 2] & 0xff);
    }

    // True when each of the three 8-bit channels differs by at most 12, which allows for encoding
    // loss: 0xef5350 and 0xf35a48 match (deltas 4, 7, 8), a red delta of 13 does not.
    static boolean near(int rgb, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }

    // Fails after 60 seconds. Each pass sleeps 20 ms so worker threads can progress, then runs the
    // main looper so posted work and broadcasts are handled on the test thread.
    public static void waitUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void pickerSetsTheFolderName() {
        // Runs before every test; savedFolder() and the expected "Pictures/instasquarevideo/"
        // paths assume the name set here.
        SysLibVideoConfig.savedApplicationName = org.cyvirix.lib.app.AppNameResolver.getAppName("com.syneno.instasquarevideo");
    }

    private void openEditor(File video) {
        editor = VideoActivityTest.open(video);
    }

    private VideoView videoView() {
        return (VideoView) editor.findViewById(R.id.videoView);
    }

    // Returns the first child of videoContentView of the given type, or null when there is none.
    private <T> T overlay(Class<T> type) {
        FrameLayout overlay = (FrameLayout) editor.findViewById(R.id.videoContentView);
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (type.isInstance(overlay.getChildAt(i))) {
                return type.cast(overlay.getChildAt(i));
            }
        }
        return null;
    }

    /** The editor's share button, followed to the share screen it opens. */
    private VideoShareActivity share() throws Exception {
        // Only armeabi-v7a is reported, which passes the CPU check;
        // savingNeedsThreeSecondsAndAnArmV7Cpu shows the refusal when arm64-v8a is listed first.
        ShadowBuild.setSupportedAbis(new String[] { "armeabi-v7a" });
        editor.findViewById(R.id.ly_share).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // Advances the main looper clock 50 ms at a time, so delayed posts run before the editor
        // starts the share screen for a result.
        waitUntil("the share screen", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadow.peekNextStartedActivityForResult() != null;
        });
        toShare = shadow.getNextStartedActivityForResult().intent;
        assertEquals(VideoShareActivity.class.getName(), toShare.getComponent().getClassName());
        // setup() runs the lifecycle to resumed, which is when the screen asks for the
        // ConvertService start that startService() then finds.
        return Robolectric.buildActivity(VideoShareActivity.class, toShare).setup().get();
    }

    /** The system's part: starts the service the share screen asked for and lists it as running. */
    private void startService() {
        // Fails when the share screen has not asked to start ConvertService.
        Context app = RuntimeEnvironment.getApplication();
        Intent started = convertStart();
        assertNotNull(started);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ConvertService.class);
        // Lists ConvertService as a running service, so code that looks the service up through
        // ActivityManager finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        // Creates the service and delivers the requested intent as start id 1.
        service = Robolectric.buildService(ConvertService.class, started).create().startCommand(0, 1);
    }

    /** The next start of ConvertService asked of the system (the app also starts its ad service). */
    private static Intent convertStart() {
        // Consumes started-service intents in order, skipping others, so a later call sees only
        // newer starts; null when none is left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (i.getComponent().getClassName().equals(ConvertService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File savedFolder() {
        // Pictures/instasquarevideo in public external storage, where the saves go.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "instasquarevideo");
    }

    @Test
    public void theEditIsSavedAsASquareMp4AndTheResultGoesBackToTheEditor() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music/tone.m4a");
        music.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=8", music.getPath());
        openEditor(videoWithSound("clip.mp4", 12));
        CutBarView2 cut = overlay(CutBarView2.class);
        // Keeps 0..50 % of the 12 s clip, so the end time becomes 6000 ms.
        VideoActivityTest.drag((DoubleSeekBar2) cut.findViewById(R.id.seekbar), 0, 50);
        cut.findViewById(R.id.cut_bar_confirm).performClick();
        assertEquals(6000, videoView().getEndTime());

        editor.findViewById(R.id.ly_blur).performClick();
        editor.findViewById(R.id.ly_rotate).performClick();
        // Sets the 8 s tone as the audio track from 0 to 8000 ms.
        videoView().setAudioPath(music.getPath(), 0, 8000);
        editor.findViewById(R.id.ly_sticker).performClick();
        StickerNewBarView picker = overlay(StickerNewBarView.class);
        ((android.widget.GridView) picker.findViewById(com.miribex.libsticker.R.id.libsticker_grid)).performItemClick(null, 0, 0);
        picker.findViewById(com.miribex.libsticker.R.id.libsticker_ok).performClick();
        ShadowLooper.idleMainLooper();
        // 17..50 % of the 6 s cut: seconds 1 to 3
        VideoActivityTest.drag((DoubleSeekBar2) editor.findViewById(R.id.sticker_control_row_seekbar), 17, 50);

        VideoShareActivity screen = share();
        // Before the service runs the screen shows 0% and the cover view.
        assertEquals("Saving : 0%", text(screen, R.id.txt_video_save_progress));
        assertTrue(screen.findViewById(R.id.share_cover).isShown());
        startService();
        waitUntil("the end of the save", () -> text(screen, R.id.txt_video_save_progress).equals("Video saved"));
        assertFalse(screen.findViewById(R.id.share_cover).isShown());

        // Only names of the form instasquarevideo_<digits>.mp4 are counted, so the temporary file
        // is not counted.
        File[] saved = savedFolder().listFiles((dir, name) -> name.matches("instasquarevideo_\\d+\\.mp4"));
        assertEquals(1, saved.length);
        assertEquals("Saved to:Pictures/instasquarevideo/\n" + saved[0].getName(), text(screen, R.id.share_save_path));
        DeviceMedia.Info info = DeviceMedia.probe(saved[0].getPath());
        assertEquals(640, info.width);
        assertEquals(640, info.height);
        // The saved length follows the 6 s cut within 150 ms.
        assertEquals(6000, info.durationMs, 150);
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", saved[0].getPath()).contains("codec_type=audio"));
        // The temporary output is removed once the save ends.
        assertFalse(new File(savedFolder(), "instasquarevideo_tmp.mp4").exists());
        // blurred background, turned 90 degrees; the sticker is in the picture from second 1 to 3 only
        VideoConvertParam param = (VideoConvertParam) toShare.getSerializableExtra("param");
        assertNull(param.colorHex);
        assertEquals(90, param.rotate);
        VideoImage sticker = param.imags.get(0);
        assertEquals(1f, sticker.i_startSec, 0);
        assertEquals(3f, sticker.i_endSec, 0);
        Bitmap png = BitmapFactory.decodeFile(sticker.imageFileName);
        // Centre of the sticker PNG in frame coordinates, from its overlay offset plus half its
        // size.
        int x = sticker.i_overlayX + png.getWidth() / 2;
        int y = sticker.i_overlayY + png.getHeight() / 2;
        // The sticker's centre colour with alpha masked off, to compare with the frame's 0xRRGGBB.
        int colour = png.getPixel(png.getWidth() / 2, png.getHeight() / 2) & 0xffffff;
        // Second 2 lies inside the sticker's 1 to 3 s window and second 4 outside it, so only the
        // first frame shows its colour.
        assertTrue(near(pixel(saved[0], 2, x, y), colour));
        assertFalse(near(pixel(saved[0], 4, x, y), colour));

        // back: the screen returns 2007 with isSaved, and a second share reopens it without a new save
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickYes();
        assertTrue(screen.isFinishing());
        assertEquals(2007, shadowOf(screen).getResultCode());
        // Feeds the screen's result to the editor as if the system delivered it.
        shadowOf(editor).receiveResult(toShare, 2007, shadowOf(screen).getResultIntent());
        VideoShareActivity again = share();
        assertEquals("Video saved", text(again, R.id.txt_video_save_progress));
        // No new ConvertService start was asked for.
        assertNull(convertStart());
    }

    @Test
    public void aSolidBackgroundFillsTheCorners() throws Exception {
        openEditor(TestVideos.make("short.mp4", 320, 240, 4, 0));
        editor.findViewById(R.id.ly_bg).performClick();
        ViewGroup colours = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.color_gallery_view)).getChildAt(0);
        // The eighth swatch in the colour gallery; its colour is the one checked at the corners.
        colours.getChildAt(7).performClick();
        VideoShareActivity screen = share();
        startService();
        waitUntil("the end of the save", () -> text(screen, R.id.txt_video_save_progress).equals("Video saved"));
        File saved = savedFolder().listFiles()[0];
        // A 320x240 video fitted into the 640x640 frame leaves these corners to the background
        // colour.
        assertTrue(near(pixel(saved, 1, 2, 2), 0xef5350));
        assertTrue(near(pixel(saved, 1, 637, 637), 0xef5350));
    }

    /** Records the "state" of each broadcast the conversion sends. */
    public static List<Integer> listen() {
        // Synchronized, since waitUntil reads the list while states may be added.
        List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a broadcast with no "state" extra.
                states.add(intent.getIntExtra("state", -1));
            }
        }, new IntentFilter(ConvertService.ACTION_INTENT_RECEIVER));
        return states;
    }

    @Test
    public void stoppingMidwayDeletesTheOutputAndReturnsNotSaved() throws Exception {
        openEditor(videoWithSound("long.mp4", 12));
        // Cancelling the cut keeps all 12 s, so the conversion runs long enough to be stopped
        // while it is still running.
        overlay(CutBarView2.class).findViewById(R.id.cut_bar_cancel).performClick();
        List<Integer> states = listen();
        VideoShareActivity screen = share();
        startService();
        waitUntil("the conversion to run", () -> states.contains(ConvertService.INTENT_RECEIVER_STATE_DOING));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("The video is still saving. Go back and stop it?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        clickYes();
        // The confirmed stop shows as a stopService request for ConvertService.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ConvertService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();   // the system ends the stopped service
        waitUntil("the stop", () -> states.contains(ConvertService.INTENT_RECEIVER_STATE_STOPED));
        assertTrue(screen.isFinishing());
        assertEquals(2007, shadowOf(screen).getResultCode());
        // Defaults to true, so the assertion passes only when isSaved is present and false.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isSaved", true));
        assertFalse(states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        // The stopped save leaves no file in the folder.
        assertEquals(0, savedFolder().list().length);
    }

    @Test
    public void aVideoWithNoPictureEndsWithTheDestroyMessage() throws Exception {
        File clip = TestVideos.make("gone.mp4", 160, 120, 4, 0);
        openEditor(clip);
        // The clip is overwritten with sound only after the editor opened it, so only the
        // conversion finds no picture.
        ffmpeg("-f", "lavfi", "-i", "sine=duration=4", "-f", "mp4", clip.getPath());   // only sound left
        VideoShareActivity screen = share();
        startService();
        waitUntil("the end", screen::isFinishing);
        assertEquals("The video file is damaged", ShadowToast.getTextOfLatestToast());
        assertEquals(2007, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isSaved", true));
        assertEquals(0, savedFolder().list().length);
    }

    @Test
    public void savingNeedsThreeSecondsAndAnArmV7Cpu() throws Exception {
        openEditor(TestVideos.make("short.mp4", 160, 120, 6, 0));
        editor.findViewById(R.id.ly_cut).performClick();
        ViewGroup toolbar = (ViewGroup) editor.findViewById(R.id.toolbar);
        CutBarView bar = (CutBarView) toolbar.getChildAt(toolbar.getChildCount() - 1);
        VideoActivityTest.drag((DoubleSeekBar2) bar.findViewById(R.id.seekbar), 0, 40);
        // 40 % of the 6 s clip is 2400 ms, under the 3 s minimum, so sharing shows the toast
        // below.
        assertEquals(2400, videoView().getEndTime());
        editor.findViewById(R.id.ly_share).performClick();
        assertEquals("The video must be longer than 3 seconds", ShadowToast.getTextOfLatestToast());

        // 60 % gives 3600 ms, which passes the length check, so the next refusal comes from the
        // CPU.
        VideoActivityTest.drag((DoubleSeekBar2) bar.findViewById(R.id.seekbar), 0, 60);
        editor.findViewById(R.id.ly_sticker).performClick();
        StickerNewBarView picker = overlay(StickerNewBarView.class);
        ((android.widget.GridView) picker.findViewById(com.miribex.libsticker.R.id.libsticker_grid)).performItemClick(null, 0, 0);
        picker.findViewById(com.miribex.libsticker.R.id.libsticker_ok).performClick();
        // arm64-v8a is listed first here, unlike in share(), which leads to the CPU toast.
        ShadowBuild.setSupportedAbis(new String[] { "arm64-v8a", "armeabi-v7a" });
        editor.findViewById(R.id.ly_share).performClick();
        waitUntil("the CPU check", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return "This device's CPU can't save videos".equals(ShadowToast.getTextOfLatestToast());
        });
        // After the refusal no share screen is started and no "process" fragment is left.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("process"));
    }

    // Builds the share screen straight from an intent: a one-byte file stands at the output path,
    // and isSaved decides whether the screen shows a saved video or starts a save.
    private VideoShareActivity savedScreen(File saved, boolean isSaved) throws Exception {
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] { 0 });
        VideoConvertParam param = new VideoConvertParam();
        param.outputFileName = saved.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class)
                .putExtra("param", param).putExtra("isSaved", isSaved);
        return Robolectric.buildActivity(VideoShareActivity.class, intent).setup().get();
    }

    @Test
    public void eachShareButtonSendsTheSavedVideo() throws Exception {
        File saved = new File(savedFolder(), "instasquarevideo_1.mp4");
        VideoShareActivity screen = savedScreen(saved, true);
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.share_whatsapp).performClick();
        // Without the app installed the button only toasts and starts nothing.
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());

        int[] buttons = { R.id.share_instagram, R.id.share_facebook, R.id.share_whatsapp };
        String[] apps = { ShareConstants.INSTAGRAM_PACKAGE, ShareConstants.FACEBOOK_PACKAGE, ShareConstants.WHATSAPP_PACKAGE };
        for (int i = 0; i < buttons.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // Each package is installed just before its button is clicked, so the SEND intent is
            // aimed at that package.
            shadowOf(screen.getPackageManager()).installPackage(app);
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("video/mp4", sent.getType());
            assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        screen.findViewById(R.id.share_email).performClick();
        // E-mail goes through a chooser whose wrapped intent carries subject, text and the video.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Video", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Video create by instasquarevideo", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        screen.findViewById(R.id.share_more).performClick();
        // "More" is started without a result and without a target package.
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals(Uri.fromFile(saved), more.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Sends a conversion broadcast as ConvertService would, then idles the main looper so the
    // screen's receiver handles it.
    private static void broadcast(int state, int step) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConvertService.ACTION_INTENT_RECEIVER).putExtra("state", state).putExtra("step", step));
        ShadowLooper.idleMainLooper();
    }

    private VideoShareActivity savingScreen(File out) throws Exception {
        VideoShareActivity screen = savedScreen(out, false);
        // With isSaved false the screen must ask for a ConvertService start.
        assertNotNull(convertStart());
        return screen;
    }

    @Test
    public void theScreenFollowsTheConversionStates() throws Exception {
        File out = new File(savedFolder(), "instasquarevideo_2.mp4");
        VideoShareActivity screen = savingScreen(out);
        broadcast(ConvertService.INTENT_RECEIVER_STATE_DOING, 42);
        assertEquals("Saving : 42%", text(screen, R.id.txt_video_save_progress));
        broadcast(ConvertService.INTENT_RECEIVER_STATE_DOING, 130);
        // A step of 130 is shown as 99 %, so the progress text never goes past 99 %.
        assertEquals("Saving : 99%", text(screen, R.id.txt_video_save_progress));
        broadcast(ConvertService.INTENT_RECEIVER_STATE_FINISHED, 99);
        assertEquals("Video saved", text(screen, R.id.txt_video_save_progress));
        assertEquals("Saved to:Pictures/instasquarevideo/\ninstasquarevideo_2.mp4", text(screen, R.id.share_save_path));
        // A finished save leaves the screen open.
        assertFalse(screen.isFinishing());

        // each failure: its message, the output removed, isSaved=false back to the editor
        int[] states = { ConvertService.INTENT_RECEIVER_STATE_STOPED, ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY,
                ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY, ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC,
                ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC, ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH };
        // The first state, a plain stop, shows no toast; ShadowToast.reset() makes the expected
        // latest toast null.
        String[] messages = { null, "The video file is damaged", "The music file is damaged", "The video file is damaged",
                "The music format is not supported", "Saving the video failed" };
        for (int i = 0; i < states.length; i++) {
            ShadowToast.reset();
            // Ends the previous screen and idles the looper before a fresh screen is built for the
            // next state.
            screen.finish();
            shadowOf(getMainLooper()).idle();
            screen = savingScreen(out);
            broadcast(states[i], 10);
            assertTrue(screen.isFinishing());
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertEquals(2007, shadowOf(screen).getResultCode());
            assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isSaved", true));
            // The first five states remove the output; only SERVER_FINISH leaves the file in
            // place.
            assertEquals(i < 5, !out.exists());
        }

        // home while saving: asked, then the editor is told to close
        screen = savingScreen(out);
        screen.findViewById(R.id.ly_video_share_top_home).performClick();
        clickYes();
        // 2008, unlike the 2007 of back, is the result the home button leaves after the
        // confirmation.
        assertEquals(2008, shadowOf(screen).getResultCode());
    }
}
