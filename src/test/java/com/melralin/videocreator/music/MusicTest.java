/*
 * Runs the video editor's music features end to end under Robolectric. A MusicServer serves
 * ffmpeg-made tracks from a temporary folder, and the editor is opened on a generated video. The
 * tests then tap through the music list, run the download service by hand, and read the outcome
 * back from the app's MusicInfoStore database, its preferences and VideoView's output parameters.
 * Every UI helper idles the main looper afterwards because clicks post their work, while waitFor
 * also sleeps real time so fetches and downloads on other threads can finish. The server is
 * stopped after each test.
 */
package com.melralin.videocreator.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.TextureView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.activity.TestVideos;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.music.res.MusicInfoStore;
import com.melralin.videocreator.music.res.MusicRes;
import com.melralin.videocreator.widget.VideoView;
import com.syneno.instasquarevideo.activity.SquareVideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.media.DeviceMedia;
import host.media.TestMediaStore;
import host.music.MusicServer;

import org.cyvirix.lib.util.PreferenceLogger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The editor's music: the online list and its downloads, the local list, the SD pick, the volume mix. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceMedia.Player.class, DeviceMedia.Retriever.class })
public class MusicTest {
    // A JUnit rule, so the folder is fresh for each test and deleted after it; the server serves
    // whatever track files are in it, and a test deletes one to make it unavailable.
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    // Stays null in tests that never call serveTwoTracks, which is why stopServer checks it; those
    // tests run with no server answering.
    private MusicServer server;
    // Set by openEditor; every helper that finds views or reads output needs openEditor to have
    // run first.
    private SquareVideoActivity activity;
    private VideoView videoView;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    // Writes a mono 440 Hz sine of the given length at 32 kbit/s; ffmpeg picks the container from
    // the file extension. The length is what the list later shows, e.g. 4 s appears as "00:04" and
    // is stored as 4000 ms.
    private static void tone(File out, int seconds) throws Exception {
        TestVideos.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "1", "-b:a", "32k",
                out.getPath());
    }

    /** The stand-in server with a 2 s and a 4 s track. */
    private void serveTwoTracks() throws Exception {
        // The list names rows after these file names without ".mp3", so row text and stored()
        // lookups use "Calm_Sea" and "Long_Road".
        tone(new File(serverFolder.getRoot(), "Calm_Sea.mp3"), 2);
        tone(new File(serverFolder.getRoot(), "Long_Road.mp3"), 4);
        server = new MusicServer(serverFolder.getRoot());
        server.start();
    }

    // Gives up after 15 s of wall time, and fail throws, which ends the loop. Each round sleeps 20
    // ms of real time so background threads progress, then runs queued main-looper tasks so their
    // callbacks have landed before the condition is checked again.
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    // Advances the main looper's clock by ms and runs the tasks due in that window, so delayed
    // posts fire without real waiting.
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Null until a list fetch has succeeded; listIsFetchedAtMostOncePerDay overwrites it to make
    // the last fetch look older.
    private String fetchedAt() {
        return PreferenceLogger.getValue(RuntimeEnvironment.getApplication(), "last_load_online_music_time", "time");
    }

    /** Opens the editor on a 6 s video as the picker does; it asks for the online list as it starts. */
    private void openEditor() throws Exception {
        // The video's 6 s length is what caps the music's end at 6 s in
        // unreachableServerLeavesTheBundledTrackToAdd.
        File video = TestVideos.make("short.mp4", 320, 240, 6, 0);
        Intent intent = new Intent().putExtra("videoUri", Uri.fromFile(video));
        // setup() takes the activity through create, start and resume and lays its views out, so
        // findViewById and the list rows work afterwards.
        activity = Robolectric.buildActivity(SquareVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Runs after the first idle so the texture view exists; the looper is idled again so work
        // posted in response runs before videoView is read.
        DeviceMedia.attachSurface((TextureView) activity.findViewById(R.id.video_texture));
        ShadowLooper.idleMainLooper();
        videoView = (VideoView) activity.findViewById(R.id.videoView);
    }

    /** Music tool, then "select": the music list over the editor. */
    private void openList() {
        // Order matters: the music tool shows the panel that holds the select button.
        activity.findViewById(R.id.ly_music).performClick();
        activity.findViewById(R.id.music_select_layout).performClick();
        idle(50);
    }

    private ListView rows() {
        // Idles first so pending adapter updates are laid out before rows are read; child indexes
        // are then used as adapter positions throughout.
        idle(50);
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** Each row as "name mm:ss". */
    private List<String> shown() {
        ListView list = rows();
        List<String> rows = new ArrayList<String>();
        // Walks laid-out child views, not adapter items, so only rendered rows are returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Name and duration joined by one space, e.g. "Calm_Sea" and "00:02" give "Calm_Sea
            // 00:02"; the bundled row's name keeps its ".mp3".
            rows.add(((TextView) row.findViewById(R.id.music_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.music_duration)).getText());
        }
        return rows;
    }

    private void click(int row, int id) {
        rows().getChildAt(row).findViewById(id).performClick();
        idle(50);
    }

    /** Taps a row: it opens and plays. */
    private void play(int row) {
        ListView list = rows();
        // Calls the list's item listener as a tap would; the 300 ms idle lets the posted
        // open-and-play steps run.
        list.performItemClick(list.getChildAt(row), row, 0);
        idle(300);
    }

    private VideoConvertParam output() {
        // The two paths are only passed through; the tests read the audio file, range and volumes
        // VideoView fills in.
        return videoView.getOutputParam("/sdcard/out.mp4", "/sdcard/tmp.mp4");
    }

    private MusicRes stored(String name) {
        // A separate store opened on the same database the app writes, so it sees the app's rows;
        // dispose runs in finally, so it also closes on an early return. Returns null when no
        // online row has that name.
        MusicInfoStore store = new MusicInfoStore();
        store.openMusicDatabase(RuntimeEnvironment.getApplication(), "Insta Square Video", "MusicInfo.sq3");
        try {
            for (MusicRes res : store.getOnlineMusicInfo()) {
                if (res.getMusicName().equals(name)) {
                    return res;
                }
            }
            return null;
        } finally {
            store.dispose();
        }
    }

    /** The download the list started, run as the system runs a started service. */
    private Intent runDownload() {
        Intent started;
        // Started intents come back in start order; the loop discards the others until it reaches
        // the DownloadMusicService one.
        do {   // the app's other services start too
            started = shadowOf(activity).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadMusicService.class.getName()));
        // Flags 0 and start id 1, as for a first ordinary start; the intent is returned so callers
        // can read the file_path the list chose.
        Robolectric.buildService(DownloadMusicService.class, started).create().startCommand(0, 1);
        return started;
    }

    @Test
    public void onlineTrackIsListedDownloadedAndAdded() throws Exception {
        serveTwoTracks();
        openEditor();
        waitFor("the online list", () -> fetchedAt() != null);
        // Opening the editor alone made exactly one list request.
        assertEquals(1, server.getListRequests());
        openList();
        // The bundled track comes before the two server tracks, each with its length in mm:ss.
        assertEquals(List.of("At_The_Fair.mp3 00:14", "Calm_Sea 00:02", "Long_Road 00:04"), shown());

        click(2, R.id.down_btn_container);
        String path = runDownload().getStringExtra("file_path");
        // Waits on the database status rather than the UI, since the download finishes on another
        // thread.
        waitFor("the download", () -> stored("Long_Road").getMusicDownStatus() == MusicRes.STATUS_DOWN_DONE);
        assertEquals(path, stored("Long_Road").getMusicPath());
        // The saved file must equal the served one byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(serverFolder.getRoot(), "Long_Road.mp3").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        MusicRes row = (MusicRes) rows().getAdapter().getItem(2);
        assertEquals(100, row.getMusicDownProgress());
        assertEquals(View.GONE, rows().getChildAt(2).findViewById(R.id.down_btn_container).getVisibility());

        play(2);
        DoubleSeekBar bar = (DoubleSeekBar) rows().getChildAt(2).findViewById(R.id.music_cut_bar);
        touch(bar, 25, 25);   // the start thumb to 25 %
        touch(bar, 75, 75);   // the end thumb to 75 %
        touch(bar, 25, 40, 90, 90);   // the start thumb to 40 %, then it stops where it would pass the end
        click(2, R.id.add_btn);
        idle(300);
        VideoConvertParam p = output();
        assertEquals(path, p.audioFileName);
        // Worked numbers for the 4 s track: start at 40 % gives 0.4 × 4 = 1.6 s, and the end at 75
        // % gives 0.75 × 4 = 3 s.
        assertEquals(1.6f, p.a_startSec, 0.001);
        assertEquals(3f, p.a_endSec, 0.001);
        assertEquals("Long_Road.data", ((TextView) activity.findViewById(R.id.music_name)).getText());
    }

    @Test
    public void listIsFetchedAtMostOncePerDay() throws Exception {
        serveTwoTracks();
        Environment.getExternalStorageDirectory().mkdirs();
        // The online manager is started without the editor, after its storage directory has been
        // made.
        OnlineMusicManager.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor("the online list", () -> fetchedAt() != null);
        // The 4 s tone is stored as 4000 ms.
        assertEquals(4000, stored("Long_Road").getMusicDuration());

        // A second init on the same day must not fetch again; after 300 ms of real time the server
        // still counts one request.
        OnlineMusicManager.getInstance().init(RuntimeEnvironment.getApplication());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.getListRequests());

        // 25 h is 90,000,000 ms, just over a day, so the next init treats the last fetch as stale,
        // fetches again and writes a new time.
        long dayAndHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
        PreferenceLogger.setValue(RuntimeEnvironment.getApplication(), "last_load_online_music_time", "time",
                String.valueOf(dayAndHourAgo));
        OnlineMusicManager.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor("a new day's fetch", () -> !fetchedAt().equals(String.valueOf(dayAndHourAgo)));
        assertEquals(2, server.getListRequests());
    }

    @Test
    public void unreachableServerLeavesTheBundledTrackToAdd() throws Exception {
        openEditor();
        // No server was started; the test waits for the failure log under tag MusicSQLite instead
        // of a fetch time.
        waitFor("the failed fetch", () -> ShadowLog.getLogsForTag("MusicSQLite").stream()
                .anyMatch(l -> l.msg.startsWith("onRequestDidFailedStatus")));
        ShadowLooper.idleMainLooper();
        // A failed fetch writes no time, so the next start will try again.
        assertNull(fetchedAt());
        openList();
        assertEquals(List.of("At_The_Fair.mp3 00:14"), shown());

        play(0);
        activity.findViewById(R.id.music_title_my_music).performClick();   // the list reloads
        play(0);   // the same track again, no range chosen
        click(0, R.id.add_btn);
        VideoConvertParam p = output();
        // Adding the bundled track uses a copy in the app's private Music directory, and that
        // copy's path is what reaches the output.
        File copy = new File(activity.getDir("Music", 0), "001At_The_Fair.mp3");
        assertEquals(copy.getPath(), p.audioFileName);
        // The copy holds the whole 14184 ms track; only the output range is cut.
        assertEquals(14184, DeviceMedia.probeAudioMs(copy.getPath()));
        // the whole track, cut to the 6 s video
        assertEquals(0f, p.a_startSec, 0);
        assertEquals(6f, p.a_endSec, 0);
    }

    @Test
    public void downloadStatusGoesDownloadingThenDoneOrBackToNotDownloaded() throws Exception {
        serveTwoTracks();
        openEditor();
        waitFor("the online list", () -> fetchedAt() != null);
        // Deleting the file before the download starts makes that download fail.
        new File(serverFolder.getRoot(), "Calm_Sea.mp3").delete();   // gone from the server
        openList();
        assertEquals(MusicRes.STATUS_NO_DOWN, stored("Calm_Sea").getMusicDownStatus());

        click(1, R.id.down_btn_container);
        // The status is DOWNING as soon as the button is clicked, before the service has run.
        assertEquals(MusicRes.STATUS_DOWNING, stored("Calm_Sea").getMusicDownStatus());
        assertEquals(View.VISIBLE, rows().getChildAt(1).findViewById(R.id.downing_bar).getVisibility());
        String failed = runDownload().getStringExtra("file_path");
        waitFor("the failed download", () -> stored("Calm_Sea").getMusicDownStatus() == MusicRes.STATUS_NO_DOWN);
        // A failed download leaves no file at the path it was given.
        assertFalse(new File(failed).exists());
        assertEquals(View.VISIBLE, rows().getChildAt(1).findViewById(R.id.down_btn_container).getVisibility());

        // a downloaded file that has gone is offered for download again
        click(2, R.id.down_btn_container);
        String done = runDownload().getStringExtra("file_path");
        waitFor("the download", () -> stored("Long_Road").getMusicDownStatus() == MusicRes.STATUS_DOWN_DONE);
        // The downloaded file is removed outside the app; reloading through the my-music tab must
        // show all three rows, with the download button back on Long_Road.
        assertTrue(new File(done).delete());
        activity.findViewById(R.id.music_title_my_music).performClick();
        assertEquals(3, rows().getChildCount());
        assertEquals(View.VISIBLE, rows().getChildAt(2).findViewById(R.id.down_btn_container).getVisibility());
    }

    @Test
    public void trackPickedFromStorageJoinsTheLocalList() throws Exception {
        openEditor();
        File track = new File(Environment.getExternalStorageDirectory(), "Music/Beach.mp3");
        track.getParentFile().mkdirs();
        tone(track, 3);
        // Registers the file with TestMediaStore; the picker result below names media item 1.
        TestMediaStore.list(track);
        openList();
        activity.findViewById(R.id.music_title_local_music).performClick();
        activity.findViewById(R.id.music_title_scan_local).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The scan button starts the system document picker for audio with this request code.
        assertEquals(2006, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        // Delivers the picked content URI back to the activity as the picker would, with
        // RESULT_OK.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
        assertEquals(List.of("Beach 00:03"), shown());

        // kept in the store: the local tab lists it again
        activity.findViewById(R.id.music_title_my_music).performClick();
        activity.findViewById(R.id.music_title_local_music).performClick();
        assertEquals(List.of("Beach 00:03"), shown());
    }

    @Test
    public void damagedPickedTrackIsNotShownPlaying() throws Exception {
        openEditor();
        File track = new File(Environment.getExternalStorageDirectory(), "Music/Broken.mp3");
        track.getParentFile().mkdirs();
        // Three bytes that are not audio.
        Files.write(track.toPath(), new byte[] { 1, 2, 3 });
        TestMediaStore.list(track);
        openList();
        activity.findViewById(R.id.music_title_local_music).performClick();
        activity.findViewById(R.id.music_title_scan_local).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));

        play(0);   // the player can't open it
        View row = rows().getChildAt(0);
        // A play button that is not selected and a duration still shown mean the row never
        // switched into its playing state.
        assertFalse(row.findViewById(R.id.music_cut_play_btn).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.music_duration).getVisibility());
    }

    @Test
    public void downloadServiceRestartedWithoutItsIntentStops() {
        DownloadMusicService service = Robolectric.buildService(DownloadMusicService.class).create().get();
        service.onStartCommand(null, 0, 2);   // as the system restarts it after its process was killed
        // With no intent to read, the service stops itself instead of staying alive.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sliderMixesTheVolumesAndDeleteRemovesTheMusic() throws Exception {
        openEditor();
        openList();
        play(0);
        click(0, R.id.add_btn);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.music_starttime_seekbar);
        // The slider starts at 50, where both volumes are full.
        assertEquals(50, slider.getProgress());

        press(slider, KeyEvent.KEYCODE_DPAD_RIGHT, 5);   // 55: the music down to 90 %
        // Above 50 only the music is lowered; the video stays at 1.
        assertEquals(1f, videoView.getVideoVolume(), 0.001);
        assertEquals(0.9f, videoView.getAudioVolume(), 0.001);
        press(slider, KeyEvent.KEYCODE_DPAD_LEFT, 15);   // 40: the video down to 80 %
        // av_vol and a_vol carry the video and music volumes into the output; here the slider is
        // below 50, so only the video is lowered.
        assertEquals(0.8f, output().av_vol, 0.001);
        assertEquals(1f, output().a_vol, 0.001);

        activity.findViewById(R.id.music_control_delete_view).performClick();
        // Delete drops the audio from the output and resets the label to its default text.
        assertFalse(output().hasAudio);
        assertEquals("Tap to add music", ((TextView) activity.findViewById(R.id.music_name)).getText());
    }

    /** A finger on the cut bar: down at the first percent of its track, moved through the others, up at the last. */
    private static void touch(DoubleSeekBar bar, int... percents) {
        // x is left padding plus track × percent / 100, e.g. padding 10 and a 200 px track at 25 %
        // give 60; y is the bar's vertical middle.
        int left = bar.getPaddingLeft();
        int track = bar.getWidth() - left - bar.getPaddingRight();
        // Fails fast if the bar has not been laid out, since every x would collapse onto the
        // padding.
        assertTrue(track > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < percents.length; i++) {
            // The first point is DOWN and the last is UP, the rest are MOVE; two percents give
            // just DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == percents.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times are 100 ms apart, and each event is followed by 100 ms of looper time,
            // so posted redraws run between moves.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, left + track * percents[i] / 100f,
                    bar.getHeight() / 2f, 0));
            idle(100);
        }
    }

    /** The user moves the slider with the arrow keys, one step a press. */
    private static void press(SeekBar slider, int key, int times) {
        for (int i = 0; i < times; i++) {
            // Calls onKeyDown directly, without focus or a matching key-up; each call moves the
            // bar once.
            slider.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }
}
