package com.melralin.videocreator.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Makes real test videos with ffmpeg on the device's storage and lists them in the media store. */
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

    /** The device's media store: its video table lists these files, newest first. */
    public static void listInMediaStore(File... videos) {
        MediaStoreProvider.videos = videos;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Answers queries of the media store's video table. */
    public static class MediaStoreProvider extends ContentProvider {
        static File[] videos = new File[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION });
            for (int i = 0; i < videos.length; i++) {
                File v = videos[i];
                cursor.addRow(new Object[] { i + 1, v.getPath(), v.getParent().hashCode(), v.getParentFile().getName(), 0 });
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
