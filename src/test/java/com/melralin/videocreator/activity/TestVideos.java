package com.melralin.videocreator.activity;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

/** Runs ffmpeg for the tests' media; makes test videos on the device's storage. */
public final class TestVideos {

    private TestVideos() {
    }

    /** A width x height video of seconds length; rotate (degrees, 0 for none) goes in the container. */
    public static File make(String name, int width, int height, int seconds, int rotate) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File out = new File(dir, name);
        File plain = rotate == 0 ? out : new File(dir, "plain_" + name);
        ffmpeg("-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-pix_fmt", "yuv420p", plain.getPath());
        if (rotate != 0) {
            ffmpeg("-i", plain.getPath(), "-c", "copy",
                    "-metadata:s:v:0", "rotate=" + rotate, out.getPath());
            plain.delete();
        }
        return out;
    }

    /** Runs Debian's ffmpeg (quiet, overwriting) with these arguments; fails the test when it fails. */
    public static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(List.of("ffmpeg", "-v", "error", "-y"));
        Collections.addAll(cmd, args);
        assertEquals(String.join(" ", cmd), 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }
}
