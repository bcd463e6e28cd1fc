// Stand-in for the remote ad-settings server (sN.adserver.example/Ad_library/public/getAdConf) that
// ConfigRequest posts to: a JDK HTTP server at the address of the system property adconfig.url
// (127.0.0.1). It answers each POST with {"data": {...}} holding the settings it was given, and keeps
// the form fields of every post it got.
package org.ixrotor.swipe.adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingsServer {
    private final HttpServer server;
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public SettingsServer(final Map<String, String> settings) throws IOException {
        URI uri = URI.create(System.getProperty("adconfig.url"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                posts.add(readForm(exchange.getRequestBody()));
                byte[] body;
                try {
                    body = new JSONObject().put("data", new JSONObject(settings)).toString()
                            .getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of each post so far, oldest first (a field sent twice keeps its last value). */
    public List<Map<String, String>> getPosts() {
        synchronized (posts) {
            return new ArrayList<Map<String, String>>(posts);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
