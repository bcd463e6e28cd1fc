// The part the test-scope server stand-ins (host.music.MusicServer, host.adconfig.SettingsServer) share:
// a JDK HTTP server at the address of a system property (127.0.0.1; Surefire sets it, on a free port)
// that answers each POST to that address's path with the JSON the subclass makes of its form fields.
package host.net;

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
import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is served until start(). A request that is not a POST gets 405 with no body. A POST body
 * is read whole, split at & and URL-decoded, and a pair with an empty name or no = is dropped. The
 * subclass's JSON goes out as UTF-8, with its byte length as the length header.
 */
public abstract class PostServer {
    protected final HttpServer server;
    protected final URI uri;

    protected PostServer(String property) throws IOException {
        uri = URI.create(System.getProperty(property));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                byte[] body = answer(readForm(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, body);
            }
        });
    }

    /** The JSON answer to a post with these form fields (a field sent twice keeps its last value). */
    protected abstract String answer(Map<String, String> form) throws IOException;

    protected static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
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
