package com.melralin.videocreator.activity;

import android.os.Environment;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/** Makes real test videos with ffmpeg on the device's storage. */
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
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-pix_fmt", "yuv420p", plain.getPath());
        if (rotate != 0) {
            run("ffmpeg", "-v", "error", "-y", "-i", plain.getPath(), "-c", "copy",
                    "-metadata:s:v:0", "rotate=" + rotate, out.getPath());
            plain.delete();
        }
        return out;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + String.join(" ", cmd));
        }
    }
}
