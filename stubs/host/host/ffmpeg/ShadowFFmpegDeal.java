// Stand-in for FFmpegDeal's native library "videocreator" (and the FFmpeg 3 libraries it loads) on
// the Android host (Robolectric, test scope): a shadow of com.melralin.videocreator.jninative.FFmpegDeal,
// named in src/test/resources/robolectric.properties. dealVideo turns the VideoConvertParam into one
// run of Debian's ffmpeg (package ffmpeg) into the scratch file, renamed to the output when it ends
// well; progress is read from ffmpeg's -progress output and handed to FFmpegDeal.dealPercent.
// Return codes: 0 done, -2 no video stream, -3 no video decoder, -4 music file unreadable, -5 no
// audio stream in it, -6 no audio decoder for it, -1 stopped or failed.
package host.ffmpeg;

import android.content.Context;

import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;
import com.melralin.videocreator.jninative.FFmpegDeal;

import host.media.DeviceMedia;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FFmpegDeal.class)
public class ShadowFFmpegDeal {

    @RealObject
    private FFmpegDeal deal;

    private Process process;
    private File scratch;
    private volatile boolean stopped;

    /** The native libraries are not loaded on the host: ffmpeg runs as a program instead. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** True when the ffmpeg program is there to run the conversions. */
    @Implementation
    public static boolean initVideoConfig(Context context) {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "/usr/bin" : path).split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    public int dealVideo(VideoConvertParam p) {
        Streams in = Streams.probe(p.inputFileName);
        if (in == null || in.video == null) {
            return -2;
        }
        if (in.video.equals("unknown")) {
            return -3;
        }
        boolean music = p.hasAudio && p.audioFileName != null;
        if (music) {
            Streams m = Streams.probe(p.audioFileName);
            if (m == null) {
                return -4;
            }
            if (m.audio == null) {
                return -5;
            }
            if (m.audio.equals("unknown")) {
                return -6;
            }
        }
        File out = new File(p.outputFileName);
        File tmp = new File(p.tmpFileName);
        long clipUs = (p.endMiSec - p.startMiSec) * 1000L;
        if (clipUs <= 0) {
            clipUs = in.durationUs;
        }
        Process run;
        try {
            synchronized (this) {
                if (stopped) {
                    return -1;
                }
                scratch = tmp;
                process = run = new ProcessBuilder(command(p, in.audio != null, music, clipUs))
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            }
            BufferedReader progress = new BufferedReader(new InputStreamReader(run.getInputStream(), "UTF-8"));
            for (String line; (line = progress.readLine()) != null;) {
                if (line.startsWith("out_time_us=") && clipUs > 0) {
                    try {
                        long us = Long.parseLong(line.substring(12).trim());
                        deal.dealPercent(1, (int) (us * 100 / clipUs));
                    } catch (NumberFormatException e) {
                        // "N/A" before the first frame
                    }
                }
            }
            int code = run.waitFor();
            synchronized (this) {
                if (stopped || code != 0) {
                    tmp.delete();
                    return -1;
                }
            }
        } catch (Exception e) {
            if (!stopped) {
                e.printStackTrace();
            }
            tmp.delete();
            return -1;
        }
        out.delete();
        return tmp.renameTo(out) ? 0 : -1;
    }

    /** Ends a running conversion: the ffmpeg run is killed and its scratch file removed. */
    @Implementation
    public void stopRun(int state) {
        Process run;
        synchronized (this) {
            stopped = true;
            run = process;
        }
        if (run != null) {
            run.destroy();
            try {
                run.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            scratch.delete();
        }
    }

    /** One ffmpeg run: the cut, the 640x640 square, the video layer, stickers and both sound tracks. */
    static List<String> command(VideoConvertParam p, boolean sourceAudio, boolean music, long clipUs) {
        List<String> c = new ArrayList<String>();
        add(c, "ffmpeg", "-nostdin", "-y", "-v", "error", "-nostats", "-progress", "pipe:1");
        if (p.cuted) {
            add(c, "-ss", sec(p.startMiSec / 1000f));
        }
        add(c, "-i", p.inputFileName);
        int inputs = 1;
        int musicInput = -1;
        if (music) {
            add(c, "-ss", sec(p.a_startSec));
            if (p.a_endSec > p.a_startSec) {
                add(c, "-t", sec(p.a_endSec - p.a_startSec));
            }
            add(c, "-i", p.audioFileName);
            musicInput = inputs++;
        }
        StringBuilder f = new StringBuilder();
        int outW = p.padOutWidth > 0 ? p.padOutWidth : 640;
        int outH = p.padOutHeight > 0 ? p.padOutHeight : 640;
        String layer = "scale=" + p.padScaleWidth + ":" + p.padScaleHeight + ",setsar=1";
        if (p.originalFlag) {
            // the video alone at its fitted size: the stickers are placed relative to it
            f.append("[0:v]").append(layer);
        } else {
            // background: the whole frame stretched to the square, blurred or painted over
            f.append("[0:v]split[b][v];[b]scale=").append(outW).append(':').append(outH).append(",setsar=1,");
            if (p.colorHex == null) {
                f.append("boxblur=").append(Math.max(1, Math.min(p.blurRadius, Math.min(outW, outH) / 4)));
            } else {
                f.append("drawbox=c=0x").append(p.colorHex.replace("#", "")).append(":t=fill");
            }
            f.append("[bg];[v]").append(layer).append("[fg];[bg][fg]overlay=")
                    .append(p.padLeft).append(':').append(p.padTop);
        }
        if (p.hflip) {
            f.append(",hflip");
        }
        if (p.vflip) {
            f.append(",vflip");
        }
        int turn = ((p.rotate % 360) + 360) % 360;
        f.append(turn == 90 ? ",transpose=clock" : turn == 180 ? ",hflip,vflip" : turn == 270 ? ",transpose=cclock" : "");
        f.append("[v0]");
        int layers = 0;
        if (p.imags != null) {
            for (VideoImage image : p.imags) {
                if (image.imageFileName == null || !new File(image.imageFileName).isFile()) {
                    continue;
                }
                add(c, "-i", image.imageFileName);
                f.append(String.format(Locale.US, ";[v%d][%d:v]overlay=%d:%d:enable='between(t,%s,%s)'[v%d]",
                        layers, inputs++, image.i_overlayX, image.i_overlayY,
                        sec(Math.max(0, image.i_startSec)), sec(image.i_endSec < 0 ? 1e6f : image.i_endSec), layers + 1));
                layers++;
            }
        }
        String audio = null;
        if (sourceAudio) {
            f.append(";[0:a]volume=").append(sec(p.av_vol)).append("[a0]");
            audio = "[a0]";
        }
        if (music) {
            f.append(";[").append(musicInput).append(":a]volume=").append(sec(p.a_vol)).append("[a1]");
            if (audio != null) {
                f.append(";[a0][a1]amix=inputs=2:duration=longest:normalize=0[a2]");
                audio = "[a2]";
            } else {
                audio = "[a1]";
            }
        }
        add(c, "-filter_complex", f.toString(), "-map", "[v" + layers + "]");
        if (audio != null) {
            add(c, "-map", audio, "-c:a", "aac");
        }
        if (clipUs > 0) {
            add(c, "-t", sec(clipUs / 1e6f));
        }
        add(c, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-f", "mp4", p.tmpFileName);
        return c;
    }

    private static void add(List<String> c, String... args) {
        for (String a : args) {
            c.add(a);
        }
    }

    private static String sec(float s) {
        return String.format(Locale.US, "%.3f", s);
    }

    /** The codec names of a file's first video and audio streams, as ffprobe reads them. */
    static class Streams {
        String video;
        String audio;
        long durationUs;

        /** null when ffprobe can't read the file at all. */
        static Streams probe(String path) {
            List<String> lines = DeviceMedia.ffprobe(path, "-show_entries", "stream=codec_type,codec_name:format=duration");
            if (lines == null) {
                return null;
            }
            Streams s = new Streams();
            String name = null;
            for (String line : lines) {
                if (line.startsWith("codec_name=")) {
                    name = line.substring(11);
                } else if (line.startsWith("codec_type=")) {
                    String kind = line.substring(11);
                    if (kind.equals("video") && s.video == null) {
                        s.video = name == null ? "unknown" : name;
                    } else if (kind.equals("audio") && s.audio == null) {
                        s.audio = name == null ? "unknown" : name;
                    }
                    name = null;
                } else if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                    s.durationUs = (long) (Double.parseDouble(line.substring(9)) * 1e6);
                }
            }
            return s;
        }
    }
}
