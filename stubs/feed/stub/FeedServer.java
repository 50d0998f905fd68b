package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the match feed, which can't be reached here; not part of the app. An HTTP server on
 * 127.0.0.1 that reads a JSON file at each request and serves its array at /matches and, at
 * /matches/current, those of its matches whose status is "in progress".
 */
public class FeedServer {

    private final HttpServer server;

    public FeedServer(Path matches) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/matches", exchange -> {
            try {
                JSONArray all = new JSONArray(new String(Files.readAllBytes(matches), StandardCharsets.UTF_8));
                switch (exchange.getRequestURI().getPath()) {
                    case "/matches":
                        answer(exchange, 200, all.toString());
                        break;
                    case "/matches/current":
                        JSONArray current = new JSONArray();
                        for (int i = 0; i < all.length(); i++)
                            if ("in progress".equals(all.getJSONObject(i).optString("status")))
                                current.put(all.getJSONObject(i));
                        answer(exchange, 200, current.toString());
                        break;
                    default:
                        answer(exchange, 404, "{}");
                }
            } catch (JSONException | IOException e) {
                answer(exchange, 500, "{}");
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The address to put in the app's "server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
