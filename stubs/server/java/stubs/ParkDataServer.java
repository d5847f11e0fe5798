/*
 * Stand-in for the app's data and consent server (UrlDefinitions.BASE_URL), which cannot be
 * reached here. A small real HTTP server on 127.0.0.1 built on the JDK's HttpServer:
 * - GET /<path> serves the file <dataDir>/<path> (catalogs and tiles); 404 when missing.
 * - GET /<dir>/<name>_md5.txt answers the lower-case hex MD5 of the catalog <dir>/<name>.txt,
 *   computed from its bytes, without a trailing newline.
 * - POST /confirmconsent stores the consent JSON under its uniqueId (400 without one).
 * - DELETE /confirmconsent?uniqueId=..&authCode=.. removes a stored consent when the auth code
 *   matches (200), else 404.
 * Sample data lives in stubs/server/data/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkDataServer {

    private static final String CONSENT_PATH = "/confirmconsent";
    private static final String MD5_SUFFIX = "_md5.txt";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private final Path dataDir;
    private final Map<String, String> consents = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public ParkDataServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public synchronized void start(int port) {
        if (server != null) throw new IllegalStateException("already started");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ParkDataServer");
            t.setDaemon(true); // never keeps a test JVM alive
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** uniqueId -> stored consent JSON; a live, concurrent map. */
    public Map<String, String> getConsents() {
        return consents;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (CONSENT_PATH.equals(path)) {
                handleConsent(ex);
            } else if (!"GET".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "GET");
                send(ex, 405, "method not allowed");
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "internal error");
            } catch (IOException | RuntimeException ignored) { // response already started
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws Exception {
        boolean md5 = path.endsWith(MD5_SUFFIX);
        String filePath = md5 ? path.substring(0, path.length() - MD5_SUFFIX.length()) + ".txt" : path;
        Path file = dataDir.resolve(filePath.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) { // refuses escaping paths too
            send(ex, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (md5) {
            send(ex, 200, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        } else {
            ex.getResponseHeaders().set("Content-Type", filePath.endsWith(".png") ? "image/png" : TEXT);
            send(ex, 200, bytes);
        }
    }

    private void handleConsent(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if ("POST".equals(method)) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String uniqueId = jsonValue(body, "uniqueId");
            if (uniqueId == null || uniqueId.isEmpty()) {
                send(ex, 400, "uniqueId missing");
                return;
            }
            consents.put(uniqueId, body);
            send(ex, 200, "consent stored");
        } else if ("DELETE".equals(method)) {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String uniqueId = query.get("uniqueId"), authCode = query.get("authCode");
            String stored = uniqueId == null ? null : consents.get(uniqueId);
            if (stored != null && authCode != null && authCode.equals(jsonValue(stored, "authCode"))
                    && consents.remove(uniqueId, stored)) {
                send(ex, 200, "consent deleted");
            } else {
                send(ex, 404, "consent not found");
            }
        } else {
            ex.getResponseHeaders().set("Allow", "POST, DELETE");
            send(ex, 405, "method not allowed");
        }
    }

    private static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Every answer has a short body: the app reads the error stream on error statuses. */
    private static void send(HttpExchange ex, int status, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", TEXT);
        send(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
