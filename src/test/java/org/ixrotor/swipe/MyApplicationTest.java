/*
 * Drives the app's remote-settings flow from start to finish. The application's onCreate starts
 * swipeSer, and the service's start posts a form to a local SettingsServer from a worker thread.
 * The answer is posted back to the main thread, stored in preferences, copied to a hidden file on
 * external storage, and read by MyApplication's getters. Tests control time by rewriting the
 * last-fetch timestamp and the network by starting and stopping the server. One test clears the
 * adconfig.url system property to see the built-in server addresses.
 */
package org.ixrotor.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import host.adconfig.SettingsServer;

import org.cyvirix.lib.util.PreferenceLogger;
import org.ixrotor.swipe.adconfig.ConfigRequest;
import org.ixrotor.swipe.service.swipeSer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The remote ad settings: the app's start fetches them (at most every 8 hours) and hands them to MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private Application app;
    /**
     * Set only while a server runs; tearDown stops any server a test left running.
     */
    private SettingsServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Serves a settings answer with fixed placement ids for the two ad services and remark1 as
     * "12", which comes back as the sleep time. Every field a test does not check is set to "1".
     */
    private void startServer() throws Exception {
        Map<String, String> settings = new HashMap<String, String>();
        for (String key : new String[] {"upIsRun", "interval_time1", "interval_time2", "iconUrl", "adImageUrl",
                "adTarget", "adBody", "callAction", "isNewUserShow", "showTimes", "show_ad", "remark2"}) {
            settings.put(key, "1");
        }
        settings.put("remark1", "12");
        settings.put("fb_id", "fb_placement_1234");
        settings.put("bat_id", "bat_placement_5678");
        settings.put("adIsRun", "1");
        server = new SettingsServer(settings);
        server.start();
    }

    /**
     * Also nulls the field, so tearDown does not stop the same server twice.
     */
    private void stopServer() {
        server.stop();
        server = null;
    }

    /** Starts the app as a new process would (a fresh MyApplication), then the service its start asks for. */
    private void startApp() {
        // Clearing the singleton makes onCreate start from scratch, as a new process would.
        MyApplication.instance = null;
        shadowOf(app).clearStartedServices();
        app.onCreate();
        // The start is expected to have requested exactly swipeSer.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(swipeSer.class.getName(), intent.getComponent().getClassName());
        // called directly: the controller's startCommand idles the main looper, which could run the answer before awaitFetch
        Robolectric.buildService(swipeSer.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** Waits for the fetch's worker thread to post its answer, then runs it on the main thread. */
    private static void awaitFetch() throws InterruptedException {
        // Polls up to 300 times, 50 ms apart (about 15 seconds), while the main looper has nothing
        // queued; a queued task means the worker thread has posted its result.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && main.isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse("the fetch posted no answer", main.isIdle());
        // Runs the posted answer, and anything it queues, on the main thread before the test
        // checks.
        main.idle();
    }

    private void nineHoursLater() {
        // Backdates the last fetch by nine hours (32,400,000 ms), past the eight-hour minimum, so
        // the next start fetches again.
        long nineHours = 9 * 3600 * 1000L;
        PreferenceLogger.setValue(app, "setting_info", "last_time_dy", String.valueOf(new Date().getTime() - nineHours));
    }

    private File savedCopy() {
        // Path of the hidden copy the fetch writes: a dot folder named after the package, then
        // setting_info/setting_info.
        return new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/setting_info/setting_info");
    }

    @Test
    public void startFetchesStoresAndAppliesTheSettings() throws Exception {
        startServer();
        startApp();
        awaitFetch();

        // One start must send exactly one POST.
        assertEquals(1, server.getPosts().size());
        Map<String, String> form = server.getPosts().get(0);
        assertEquals(app.getPackageName(), form.get("package_name"));
        assertEquals(app.getString(app.getApplicationInfo().labelRes), form.get("app_name"));
        // The form's statue field is expected to be "2".
        assertEquals("2", form.get("statue"));

        String stored = PreferenceLogger.getValue(app, "setting_info", "setting_info_json");
        assertTrue(stored, stored.contains("fb_placement_1234"));
        assertTrue(savedCopy().exists());

        MyApplication settings = MyApplication.getInstance();
        assertEquals(12, settings.getSleepTime());
        assertEquals("fb_placement_1234", settings.getFirstPid());
        assertEquals("bat_placement_5678", settings.getBatmobiPid());
        // getFreeStyle is expected to give 1 from the answer's fields, all of which are "1" apart
        // from the ids and remark1.
        assertEquals(1, settings.getFreeStyle(app));
    }

    @Test
    public void theSettingsServersAreAskedOverHttps() {
        // clearProperty returns the previous value, which finally restores so later tests still
        // reach the local server.
        String testServer = System.clearProperty("adconfig.url");
        try {
            for (int i = 0; i < 50; i++) {
                // Drawn 50 times because the address is chosen at random on each call.
                String url = new ConfigRequest().getRandomConfigUrl();
                assertTrue(url, url.startsWith("https://"));
            }
        } finally {
            System.setProperty("adconfig.url", testServer);
        }
    }

    @Test
    public void settingsAreFetchedAtMostEveryEightHours() throws Exception {
        startServer();
        startApp();
        awaitFetch();
        // A second start within eight hours must not fetch, so nothing is awaited.
        startApp();
        nineHoursLater();
        startApp();
        awaitFetch();

        // Three starts give only two POSTs, because the interval skipped the middle one.
        assertEquals(2, server.getPosts().size());
    }

    @Test
    public void unreachableServerLeavesTheAppOnItsSavedSettings() throws Exception {
        // first start, nothing saved yet: the defaults stay
        startApp();
        // Without a server the fetch still posts an answer to the main thread, so awaitFetch does
        // not time out.
        awaitFetch();
        assertNull(PreferenceLogger.getValue(app, "setting_info", "setting_info_json"));
        // With nothing saved, the defaults are a sleep time of 50 and no placement id.
        assertEquals(50, MyApplication.getInstance().getSleepTime());
        assertNull(MyApplication.getInstance().getFirstPid());

        startServer();
        nineHoursLater();
        startApp();
        awaitFetch();
        // The successful fetch has stored the answer before the server goes away.
        stopServer();

        // a later start without the server takes the ids from the saved copy
        nineHoursLater();
        startApp();
        // Before the failed fetch's answer runs, the ids are still unset. They are filled from the
        // saved copy only when that answer is handled, not by the start itself.
        assertNull(MyApplication.getInstance().getBatmobiPid());
        awaitFetch();
        assertEquals("fb_placement_1234", MyApplication.getInstance().getFirstPid());
        assertEquals("bat_placement_5678", MyApplication.getInstance().getBatmobiPid());
    }
}
