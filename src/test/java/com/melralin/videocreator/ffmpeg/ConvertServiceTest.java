/*
 * Checks which end state ConvertService broadcasts for each kind of bad or good input, from files
 * ffmpeg makes in external storage. convert() builds a one-second VideoConvertParam, starts the
 * service with it, and waits on a listen() list until a state other than DOING arrives.
 * unknownCodec() corrupts a codec tag in a copy of a file, so the container still parses but its
 * stream cannot be decoded.
 */
package com.melralin.videocreator.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melralin.videocreator.activity.TestVideos.ffmpeg;
import static com.melralin.videocreator.activity.VideoShareActivityTest.listen;
import static com.melralin.videocreator.activity.VideoShareActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;

/** What the transcoder's return codes become: FFmpegDeal's mapping, broadcast by ConvertService. */
@RunWith(RobolectricTestRunner.class)
public class ConvertServiceTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "convert");

    /**
     * Runs ffmpeg with the given input options, adding the output path last.
     */
    private File make(String name, String... input) throws Exception {
        File f = new File(dir, name);
        String[] args = new String[input.length + 1];
        System.arraycopy(input, 0, args, 0, input.length);
        args[input.length] = f.getPath();
        ffmpeg(args);
        return f;
    }

    /** A copy of f with its stream's codec tag made one no decoder knows. */
    private File unknownCodec(File f, String name, byte[] tag, int offset) throws Exception {
        // Every match of the tag gets two bytes from offset replaced by 'Z'; with offset 0, "MJPG"
        // becomes "ZZPG".
        byte[] d = Files.readAllBytes(f.toPath());
        for (int i = 0; i + tag.length <= d.length; i++) {
            // ISO-8859-1 keeps each byte as one char, so the string compare is a byte compare.
            if (new String(d, i, tag.length, "ISO-8859-1").equals(new String(tag, "ISO-8859-1"))) {
                d[i + offset] = 'Z';
                d[i + offset + 1] = 'Z';
            }
        }
        File out = new File(dir, name);
        Files.write(out.toPath(), d);
        return out;
    }

    /** Runs one conversion in the service and returns the end state it broadcasts. */
    private int convert(File video, File music) throws Exception {
        VideoConvertParam p = new VideoConvertParam();
        p.inputFileName = video.getPath();
        p.outputFileName = new File(dir, "out.mp4").getPath();
        p.tmpFileName = new File(dir, "tmp.mp4").getPath();
        // One second, the length of every generated input.
        p.endMiSec = 1000;
        p.hasAudio = music != null;
        p.audioFileName = music == null ? null : music.getPath();
        // A new receiver per run, so the list holds only this run's states.
        List<Integer> states = listen();
        Intent start = new Intent().putExtra("param", p);
        // started, never restarted by the system after its process ends
        assertEquals(Service.START_NOT_STICKY,
                Robolectric.buildService(ConvertService.class, start).create().get().onStartCommand(start, 0, 1));
        waitUntil("an end state", () -> states.stream().anyMatch(s -> s != ConvertService.INTENT_RECEIVER_STATE_DOING));
        // The first state that is not DOING is the end state.
        return states.stream().filter(s -> s != ConvertService.INTENT_RECEIVER_STATE_DOING).findFirst().get();
    }

    @Test
    public void returnCodesBecomeEndStates() throws Exception {
        dir.mkdirs();
        File video = make("v.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1", "-pix_fmt", "yuv420p");
        File sound = make("a.wav", "-f", "lavfi", "-i", "sine=duration=1");
        File mjpeg = make("m.avi", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1", "-c:v", "mjpeg");
        File junk = new File(dir, "junk.m4a");
        Files.write(junk.toPath(), new byte[] { 1, 2, 3 });

        // A sound-only file given as the video.
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY, convert(sound, null));
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC,
                convert(unknownCodec(mjpeg, "z.avi", "MJPG".getBytes("ISO-8859-1"), 0), null));
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY, convert(video, junk));
        // A video file given as the music.
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY, convert(video, video));
        // the WAV format tag follows "fmt " and the chunk size
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC,
                convert(video, unknownCodec(sound, "z.wav", "fmt ".getBytes("ISO-8859-1"), 8)));
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_FINISHED, convert(video, sound));
    }
}
