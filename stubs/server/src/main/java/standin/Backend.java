// The HTTP plumbing that the stand-in servers share: a JDK server on 127.0.0.1 at a free port,
// replies, JSON request bodies and query parameters.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Backend {
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpServer server;
    private final ExecutorService executor;

    /** Binds a free port; the subclass starts the server once its data is ready. */
    Backend(String threadName) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    abstract void handle(HttpExchange ex) throws IOException;

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** The request's JSON object; clients write some bodies by hand, so it is read leniently. */
    static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Decoded query parameters, keys lower-cased, without the ones that select nothing. */
    static Map<String, String> params(String rawQuery, Set<String> clientParams) {
        Map<String, String> m = new LinkedHashMap<>();
        if (rawQuery == null) return m;
        for (String part : rawQuery.split("&")) {
            int i = part.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            String value = i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty() && !clientParams.contains(key)) m.put(key, value);
        }
        return m;
    }
}
