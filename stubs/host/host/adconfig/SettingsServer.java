// Stand-in for the remote ad-settings server (sN.adserver.example/Ad_library/public/getAdConf) that
// ConfigRequest posts to: a host.net.PostServer at the address of the system property adconfig.url
// (127.0.0.1). It answers each POST with {"data": {...}} holding the settings it was given, and keeps
// the form fields of every post it got. Test scope.
package host.adconfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.net.PostServer;

import org.json.JSONObject;

public class SettingsServer extends PostServer {
    private final Map<String, String> settings;
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public SettingsServer(Map<String, String> settings) throws IOException {
        super("adconfig.url");
        this.settings = settings;
    }

    @Override
    protected String answer(Map<String, String> form) throws IOException {
        posts.add(form);
        try {
            return new JSONObject().put("data", new JSONObject(settings)).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The form fields of each post so far, oldest first. */
    public List<Map<String, String>> getPosts() {
        synchronized (posts) {
            return new ArrayList<Map<String, String>>(posts);
        }
    }
}
