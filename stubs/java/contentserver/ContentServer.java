/*
 * Stand-in for the app's content server, which can't be had here. It serves the two API
 * endpoints the app calls (places, Instagram module content) from the data files in stubs/data,
 * on the loopback interface only.
 *
 *   GET /api/1/apps/<app>/places/?format=json&lang=<code>
 *       -> <data>/<app>/places_<code>.json
 *   GET /api/1/apps/<app>/instagram/<module>/content/?format=json&lang=<code>
 *       -> <data>/<app>/instagram_<module>.json, only if its instagram_info.notes has <code>
 *
 * Anything else, or an app, language or module without data, gets 404.
 * Data dir: system property "contentserver.data", default "stubs/data" (relative to the repo root).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    private static final String PREFIX = "/api/1/apps/";
    // Names that end up in file names: no dots or slashes, so no way out of the data dir.
    private static final String NAME = "[A-Za-z0-9_-]+";
    private static final Pattern PLACES = Pattern.compile("^" + PREFIX + "(" + NAME + ")/places/?$");
    private static final Pattern INSTAGRAM =
            Pattern.compile("^" + PREFIX + "(" + NAME + ")/instagram/(" + NAME + ")/content/?$");
    private static final Pattern LANG = Pattern.compile("^[A-Za-z]{2,3}(-[A-Za-z0-9]{2,8})?$");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final AtomicInteger requestCount = new AtomicInteger();

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(executor);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    requestCount.incrementAndGet();
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        this.server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ContentServer start(int port) {
        File dir = new File(System.getProperty("contentserver.data", "stubs/data"));
        try {
            return new ContentServer(port, dir);
        } catch (IOException e) {
            throw new IllegalStateException("Could not start content server on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Number of requests handled so far, whatever their answer. */
    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", bytes("method not allowed\n"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String lang = query.get("lang");
        String format = query.get("format");
        boolean paramsOk = lang != null && LANG.matcher(lang).matches()
                && (format == null || "json".equals(format));

        File file = null;
        Matcher m = PLACES.matcher(path);
        if (m.matches() && paramsOk) {
            file = new File(new File(dataDir, m.group(1)), "places_" + lang + ".json");
        }
        m = INSTAGRAM.matcher(path);
        if (m.matches() && paramsOk) {
            File candidate = new File(new File(dataDir, m.group(1)), "instagram_" + m.group(2) + ".json");
            if (candidate.isFile() && hasNoteFor(candidate, lang)) {
                file = candidate;
            }
        }

        if (file != null && file.isFile()) {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "application/json; charset=utf-8", bytes("{\"detail\":\"Not found.\"}"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Splits a raw query string; order does not matter, a repeated key keeps its last value. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is ignored
            }
        }
        return result;
    }

    /** True when the file's instagram_info.notes has a note for lang, as {"<lang>": {"note": ...}}. */
    private static boolean hasNoteFor(File file, String lang) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return Pattern.compile("\"" + Pattern.quote(lang) + "\"\\s*:\\s*\\{\\s*\"note\"").matcher(json).find();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer cs = start(port);
        System.out.println(cs.getBaseUrl());
        // The server's threads keep the JVM running until it is killed.
    }
}
