// Stand-in for the online music server (sN.music-api.example/api/public/material/audio/getAudioList)
// that SgOkHttpClient posts the list request to: a host.net.PostServer at the address of the system
// property music.url (127.0.0.1; Surefire sets it, on a free port). It answers each list POST with
// {"status": 1, "audio_mp3": [{"id", "name", "time", "url"}]} built from the audio files of the folder
// it is given (time: the file's length in whole seconds, read with ffprobe), and serves those files
// under /music/<file name>. Test scope: it reads the files with host.media.DeviceMedia.
package host.music;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import host.media.DeviceMedia;
import host.net.PostServer;

/**
 * Track ids follow name order among the files that ffprobe reads as audio, so a non-audio file
 * takes no id. time rounds half up, so 1 500 ms gives 2. Every list POST increments the counter
 * behind getListRequests, and files are sent as audio/mpeg whatever their type.
 */
public class MusicServer extends PostServer {
    private final File folder;
    private final String filesUrl;
    private final AtomicInteger listRequests = new AtomicInteger();

    public MusicServer(File folder) throws IOException {
        super("music.url");
        this.folder = folder;
        filesUrl = "http://" + uri.getHost() + ":" + uri.getPort() + "/music/";
        server.createContext("/music/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/music/".length());
                File file = new File(MusicServer.this.folder, name);
                if (name.contains("/") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                send(exchange, Files.readAllBytes(file.toPath()));
            }
        });
    }

    /** Each list POST (its form fields are not needed). */
    @Override
    protected String answer(Map<String, String> form) {
        listRequests.incrementAndGet();
        return list().toJSONString();
    }

    /** The folder's audio files by name: ids from 1, names without the extension. */
    private JSONObject list() {
        JSONArray tracks = new JSONArray();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            int ms = DeviceMedia.probeAudioMs(file.getPath());
            if (ms <= 0) {
                continue;
            }
            String name = file.getName();
            JSONObject track = new JSONObject();
            track.put("id", tracks.size() + 1);
            track.put("name", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            track.put("time", Math.round(ms / 1000f));
            track.put("url", filesUrl + name);
            tracks.add(track);
        }
        JSONObject result = new JSONObject();
        result.put("status", 1);
        result.put("audio_mp3", tracks);
        return result;
    }

    /** How many list requests have come in. */
    public int getListRequests() {
        return listRequests.get();
    }
}
