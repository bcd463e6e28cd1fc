// Stand-in for the device's media framework under Robolectric (test scope only): MediaPlayer and
// MediaMetadataRetriever know nothing about a real file there, so each video the app opens is read
// with Debian's ffprobe (package ffmpeg) and its real size, duration and rotation are handed to
// Robolectric's media shadows (of an audio file: its real duration), and the retriever's frames are
// decoded with Debian's ffmpeg; and, where the window system would give a TextureView its surface,
// attachSurface does that part. Use with @Config(shadows = {DeviceMedia.Player.class,
// DeviceMedia.Retriever.class}).
package host.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;

import java.io.File;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * ffprobe and ffmpeg run as child processes, and run returns their standard output only on exit
 * status 0, turning a failure to start or read them into IllegalStateException. Both shadows call
 * register in setDataSource before super. It files a video's width, height, duration and rotation
 * under that path's DataSource, or else an audio file's duration; a file that is neither gets
 * nothing. Rotation is kept clockwise in 0..359: side data of 90 gives -90, then 270. Side data
 * always wins over a rotate tag, whichever line comes first.
 */
public class DeviceMedia {

    /** What ffprobe reads from a video file. */
    public static class Info {
        public int width;
        public int height;
        public int durationMs;
        /** Clockwise degrees the player turns the frames, as Android reports it. */
        public int rotation;
    }

    /**
     * ffprobe's key=value lines for path (the options say what to show); null when there is no such file
     * or ffprobe can't read it.
     */
    public static List<String> ffprobe(String path, String... options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        List<String> cmd = new ArrayList<String>(List.of("ffprobe", "-v", "error"));
        Collections.addAll(cmd, options);
        Collections.addAll(cmd, "-of", "default=noprint_wrappers=1", path);
        byte[] out = run(cmd, path);
        return out == null ? null : Arrays.asList(new String(out, StandardCharsets.UTF_8).split("\\R"));
    }

    /** What cmd (ffprobe or ffmpeg, reading path) writes to its standard output; null when it fails. */
    private static byte[] run(List<String> cmd, String path) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            return p.waitFor() == 0 ? out : null;
        } catch (Exception e) {
            throw new IllegalStateException(cmd.get(0) + " (Debian package ffmpeg) could not read " + path, e);
        }
    }

    /**
     * The frame of the video at path shown at timeUs (a negative time: the first one), turned as it is
     * shown, as ffmpeg decodes it; null when there is no such file or frame.
     */
    static Bitmap frameAt(String path, long timeUs) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        byte[] png = run(List.of("ffmpeg", "-v", "error", "-ss", Math.max(0, timeUs) + "us", "-i", path,
                "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-"), path);
        return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Reads the first video stream of path with ffprobe; null when it is no readable video. */
    public static Info probe(String path) {
        List<String> lines = ffprobe(path, "-select_streams", "v:0",
                "-show_entries", "stream=width,height:stream_side_data=rotation:stream_tags=rotate:format=duration");
        if (lines == null) {
            return null;
        }
        Info info = new Info();
        boolean sideData = false;
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("width")) {
                info.width = Integer.parseInt(value);
            } else if (key.equals("height")) {
                info.height = Integer.parseInt(value);
            } else if (key.equals("duration") && !value.equals("N/A")) {
                info.durationMs = (int) Math.round(Double.parseDouble(value) * 1000);
            } else if (key.equals("rotation")) {
                // display matrix: degrees counter-clockwise
                info.rotation = ((-(int) Math.round(Double.parseDouble(value))) % 360 + 360) % 360;
                sideData = true;
            } else if (key.endsWith("rotate") && !sideData) {
                // old-style tag: degrees clockwise
                info.rotation = (Integer.parseInt(value) % 360 + 360) % 360;
            }
        }
        return info.width > 0 && info.height > 0 ? info : null;
    }

    /** Length in ms of the first audio stream of path (ffprobe); 0 when it is no readable audio. */
    public static int probeAudioMs(String path) {
        List<String> lines = ffprobe(path, "-select_streams", "a:0", "-show_entries", "stream=codec_type:format=duration");
        if (lines == null || !lines.contains("codec_type=audio")) {
            return 0;
        }
        int ms = 0;
        for (String line : lines) {
            if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                ms = (int) Math.round(Double.parseDouble(line.substring(9)) * 1000);
            }
        }
        return ms;
    }

    /** Hands the shadows what ffprobe reads from path (their tables are reset after each test). */
    static synchronized void register(String path) {
        Info info = probe(path);
        if (info == null) {
            int audioMs = probeAudioMs(path);
            if (audioMs > 0) {
                DataSource source = DataSource.toDataSource(path);
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(audioMs, 0));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(audioMs));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            return;
        }
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(info.durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                String.valueOf(info.width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                String.valueOf(info.height));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(info.durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                String.valueOf(info.rotation));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
    }

    /**
     * The window system's part: gives a laid-out TextureView a surface and tells its listener, as
     * happens when the view is first drawn with hardware acceleration.
     */
    public static SurfaceTexture attachSurface(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
        return texture;
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws java.io.IOException {
            register(path);
            super.setDataSource(path);
        }

        /** MediaPlayer.create(context, uri) comes here; a path or file Uri names a file. */
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies)
                throws java.io.IOException {
            // Only a Uri with no scheme or the file scheme gets ffprobe's data registered. A
            // content Uri reaches the Robolectric shadow with nothing filed for it, while
            // Android's player would open it through the ContentResolver.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                register(uri.getPath());
            }
            super.setDataSource(context, uri, headers, cookies);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            register(path);
            this.path = path;
            super.setDataSource(path);
        }

        /** As the framework does: any frame, the first one here. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }

        /** The frame at timeUs whatever the option (ffmpeg seeks to it exactly). */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Android's retriever treats option as a mode: OPTION_CLOSEST gives the frame at
            // timeUs, and the sync options give a nearby key frame. Here every option gives
            // ffmpeg's frame, and a retriever with no path falls back to the Robolectric shadow.
            return path == null ? super.getFrameAtTime(timeUs, option) : frameAt(path, timeUs);
        }
    }
}
