// Stand-in server for the tests and the start command; not part of the app.
// It stands in for the app's album API (api-host.example), its image hosts, YouTube search and thumbnails
// (www.googleapis.com, img.youtube.com) and the news search API (ajax.googleapis.com). Answers are computed from
// the request and the data files in stubs/server/data; it listens on 127.0.0.1 ports 80 (http) and 443 (https).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StandInServer {
    public static final String KEYSTORE = "target/stubs/keystore.jks";
    public static final String PASSWORD = "changeit";
    public static final int ALBUM_PAGE_SIZE = 10;
    private static final String JSON = "application/json; charset=utf-8";

    private static final Gson GSON = new Gson();

    private final List<JsonObject> albums, videos, news;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /** Fault answers set by tests, by API path: {status, body}. */
    private final Map<String, Object[]> failures = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StandInServer(File dataDir) throws IOException {
        albums = load(new File(dataDir, "albums.json"));
        videos = load(new File(dataDir, "videos.json"));
        news = load(new File(dataDir, "news.json"));
    }

    /** Starts the server on 127.0.0.1:80 and :443, creating the keystore first when it is missing. */
    public static StandInServer start(File dataDir) {
        StandInServer s = null;
        try {
            s = new StandInServer(dataDir);
            File ks = new File(KEYSTORE);
            if (!ks.exists()) makeKeystore(ks, hostNames(new File(dataDir, "hosts")));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(ks, PASSWORD.toCharArray()), PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            s.http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            s.https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            for (HttpServer server : List.of(s.http, s.https)) {
                server.createContext("/", s::handle);
                server.setExecutor(s.pool);
                server.start();
            }
            return s;
        } catch (Exception e) {
            if (s != null) s.stop();
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** From now on the album API answers with this status and body (application/json). */
    public void failAlbums(int status, String body) {
        failures.put("/albums", new Object[] {status, body});
    }

    /** From now on YouTube search answers with this status and body (application/json). */
    public void failVideos(int status, String body) {
        failures.put("/youtube/v3/search", new Object[] {status, body});
    }

    /** From now on the news search answers with this status and body (application/json). */
    public void failNews(int status, String body) {
        failures.put("/ajax/services/search/news", new Object[] {status, body});
    }

    public void clearFailures() {
        failures.clear();
    }

    /** Number of requests so far whose path starts with the prefix. */
    public int requestCount(String pathPrefix) {
        return (int) paths.stream().filter(p -> p.startsWith(pathPrefix)).count();
    }

    /** Requests so far as host + path + query, in the order received. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws InterruptedException {
        start(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("stand-in server listening on 127.0.0.1:80 and 127.0.0.1:443");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath();
            requests.add(host + uri);
            paths.add(path);
            if (Boolean.getBoolean("stub.verbose")) System.out.println(ex.getRequestMethod() + " " + host + uri);
            Map<String, String> q = query(uri.getRawQuery());
            Object[] fail = failures.get(path);
            if (host.equals("api-host.example") && !path.equals("/albums")) {
                send(ex, 404, JSON, "{\"status\":false,\"message\":\"Not found\"}");
            } else if (fail != null) {
                send(ex, (Integer) fail[0], JSON, (String) fail[1]);
            } else if (host.equals("api-host.example")) {
                send(ex, 200, JSON, albums(q));
            } else if (path.equals("/youtube/v3/search")) {
                send(ex, 200, JSON, youtube(q));
            } else if (path.equals("/ajax/services/search/news")) {
                send(ex, 200, JSON, news(q));
            } else {
                send(ex, 200, "image/png", png(path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private String albums(Map<String, String> q) {
        int from = (Math.max(1, number(q.get("page"), 1)) - 1) * ALBUM_PAGE_SIZE;
        return GSON.toJson(map("status", true, "message", "OK", "totalCount", albums.size(),
                "albums", slice(albums, from, ALBUM_PAGE_SIZE)));
    }

    private String youtube(Map<String, String> q) {
        String token = q.getOrDefault("pageToken", "");
        int from = token.matches("p\\d+") ? Integer.parseInt(token.substring(1)) : 0;
        // maxResults is clamped to 0..50 here and a value that is not a number falls back to 5,
        // whereas YouTube rejects an out-of-range maxResults with an error.
        int max = Math.min(50, Math.max(0, number(q.get("maxResults"), 5)));
        List<Object> items = new ArrayList<>();
        for (JsonObject v : slice(matching(videos, q.get("q"), "title"), from, max)) {
            items.add(map("id", map("kind", "youtube#video", "videoId", v.get("videoId"))));
        }
        // YouTube's page tokens are opaque and left out on the last page, but here the token is
        // "p" plus the next offset and is always sent, even after an empty page; for example,
        // pageToken p5 with maxResults 5 gives items 5 to 9 and the token p10.
        return GSON.toJson(map("nextPageToken", "p" + (from + max), "items", items));
    }

    private String news(Map<String, String> q) {
        List<JsonObject> hits = matching(news, q.get("q"), "titleNoFormatting", "content");
        List<JsonObject> page = slice(hits, Math.max(0, number(q.get("start"), 0)), Math.max(0, number(q.get("rsz"), 4)));
        return GSON.toJson(map("responseData", map("results", page), "responseStatus", 200));
    }

    /** Items whose given fields contain any query word (case-insensitive; words split on + or space). */
    private static List<JsonObject> matching(List<JsonObject> items, String query, String... fields) {
        List<String> words = Arrays.stream(Objects.toString(query, "").toLowerCase().split("[+\\s]+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
        return items.stream().filter(item -> Arrays.stream(fields)
                .map(f -> item.has(f) && item.get(f).isJsonPrimitive() ? item.get(f).getAsString().toLowerCase() : "")
                .anyMatch(text -> words.stream().anyMatch(text::contains))).collect(Collectors.toList());
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + count));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        boolean noBody = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
    }

    /** A 64x64 PNG of one colour derived from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static List<String> hostNames(File hostsFile) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile.toPath())) {
            String[] parts = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) if (!names.contains(parts[i])) names.add(parts[i]);
        }
        return names;
    }

    /** Runs keytool: one RSA key pair whose certificate names every host (its entry also serves as trust anchor). */
    private static void makeKeystore(File ks, List<String> hosts) throws IOException, InterruptedException {
        ks.getAbsoluteFile().getParentFile().mkdirs();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", san.toString(), "-storetype", "JKS",
                "-keystore", ks.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }

    private static List<JsonObject> load(File f) throws IOException {
        return Arrays.asList(GSON.fromJson(Files.readString(f.toPath()), JsonObject[].class));
    }
}
