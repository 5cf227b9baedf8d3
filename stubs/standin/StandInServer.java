// Stand-in for the servers the app talks to (its own API and the video site), for runs and tests
// on this machine. It serves a folder of media, one folder per video id holding video.mp4,
// sound.mp3 and cover.jpg, and computes every answer from the request and that folder:
//   POST /api/download-info   first stage: the video's links as VideoInfo JSON
//   POST /api/request-info    second stage: RequestInfo JSON naming GET /api/detail/<id>
//   GET  /api/detail/<id>     third stage: TikTokResponse JSON; needs the header X-Video-Id
//   GET  /<anything>/video/<id>  fourth stage: the video page, its links as JSON in a script
//   GET  /media/<id>/<file>   the media files, with their length
// Both API endpoints take the form fields "tiktokurl" (the link, encrypted by the app's Keys)
// and "url" (the link), and refuse a request whose two fields don't match. fail(...) makes
// chosen stages answer 500, so that each fallback can be run.
// Start: mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.args="stubs/media 8080"
package standin;

import com.example.videodownloader.tik.utils.Keys;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    public static final String DOWNLOAD_INFO = "download-info";
    public static final String REQUEST_INFO = "request-info";
    public static final String DETAIL = "detail";
    public static final String PAGE = "page";
    public static final String MEDIA = "media";

    private static final Pattern VIDEO_ID = Pattern.compile("/video/(\\d+)");

    private final File mediaDir;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public StandInServer(File mediaDir) {
        this.mediaDir = mediaDir;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        // Binds to the loopback address only, so unlike the real servers it can be reached from
        // this machine alone.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on the named stages answer 500; no names, none fails. */
    public void fail(String... stages) {
        failing.clear();
        failing.addAll(Arrays.asList(stages));
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/" + DOWNLOAD_INFO)) {
            String id = checkedApiRequest(exchange, DOWNLOAD_INFO);
            if (id == null) return;
            JsonObject info = new JsonObject();
            info.addProperty("aweme_id", id);
            info.addProperty("title", "Video " + id);
            info.addProperty("thumbnail", mediaUrl(base, id, "cover.jpg"));
            info.addProperty("play", mediaUrl(base, id, "video.mp4"));
            info.addProperty("music", mediaUrl(base, id, "sound.mp3"));
            sendJson(exchange, info);
        } else if (method.equals("POST") && path.equals("/api/" + REQUEST_INFO)) {
            String id = checkedApiRequest(exchange, REQUEST_INFO);
            if (id == null) return;
            JsonObject headers = new JsonObject();
            headers.addProperty("X-Video-Id", id);
            JsonObject request = new JsonObject();
            request.addProperty("method", "GET");
            request.addProperty("url", base + "api/" + DETAIL + "/" + id);
            request.add("headers", headers);
            sendJson(exchange, request);
        } else if (method.equals("GET") && path.startsWith("/api/" + DETAIL + "/")) {
            String id = path.substring(("/api/" + DETAIL + "/").length());
            if (refused(exchange, DETAIL, hasVideo(id))) {
                return;
            }
            if (!id.equals(exchange.getRequestHeaders().getFirst("X-Video-Id"))) {
                sendStatus(exchange, 403);
            } else {
                sendJson(exchange, detail(base, id));
            }
        } else if (method.equals("GET") && path.startsWith("/media/")) {
            String[] parts = path.split("/");
            File file = parts.length == 4 ? new File(new File(mediaDir, parts[2]), parts[3]) : null;
            if (!refused(exchange, MEDIA, file != null && file.isFile())) {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
        } else if (method.equals("GET") && videoId(path) != null) {
            String id = videoId(path);
            if (refused(exchange, PAGE, hasVideo(id))) {
                return;
            }
            JsonObject links = new JsonObject();
            links.addProperty("videoUrl", mediaUrl(base, id, "video.mp4"));
            links.addProperty("musicUrl", mediaUrl(base, id, "sound.mp3"));
            links.addProperty("thumbnail", mediaUrl(base, id, "cover.jpg"));
            links.addProperty("webId", Long.toString(Long.parseLong(id) % 1000000007L));
            String html = "<!DOCTYPE html><html><head><title>Video " + id + "</title></head><body>"
                    + "<script id=\"video-data\" type=\"application/json\">" + links + "</script></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            sendStatus(exchange, 404);
        }
    }

    /** Answers 500 when the stage is set to fail, else 404 when nothing was found; true then. */
    private boolean refused(HttpExchange exchange, String stage, boolean found) throws IOException {
        if (failing.contains(stage) || !found) {
            sendStatus(exchange, failing.contains(stage) ? 500 : 404);
            return true;
        }
        return false;
    }

    /**
     * Answers the API's failures itself and returns null then; else the id of the video that
     * the form's link names.
     */
    private String checkedApiRequest(HttpExchange exchange, String stage) throws Exception {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String url = form.get("url");
        String id = url == null ? null : videoId(url);
        if (failing.contains(stage)) {
            sendStatus(exchange, 500);
        } else if (url == null || form.get("tiktokurl") == null || !url.equals(decrypt(form.get("tiktokurl")))) {
            sendStatus(exchange, 403);
        } else if (id == null || !hasVideo(id)) {
            sendStatus(exchange, 404);
        } else {
            return id;
        }
        return null;
    }

    private JsonObject detail(String base, String id) {
        JsonObject playAddr = new JsonObject();
        playAddr.add("url_list", list(mediaUrl(base, id, "video.mp4")));
        JsonObject cover = new JsonObject();
        cover.add("url_list", list(mediaUrl(base, id, "cover.jpg")));
        JsonObject video = new JsonObject();
        video.add("play_addr", playAddr);
        video.add("cover", cover);
        JsonObject playUrl = new JsonObject();
        playUrl.addProperty("uri", mediaUrl(base, id, "sound.mp3"));
        playUrl.add("url_list", list(mediaUrl(base, id, "sound.mp3")));
        JsonObject music = new JsonObject();
        music.add("play_url", playUrl);
        JsonObject awemeDetail = new JsonObject();
        awemeDetail.addProperty("aweme_id", id);
        awemeDetail.add("video", video);
        awemeDetail.add("music", music);
        JsonObject response = new JsonObject();
        response.addProperty("status_code", 0);
        response.add("aweme_detail", awemeDetail);
        return response;
    }

    private static JsonArray list(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private boolean hasVideo(String id) {
        return id.matches("\\d+") && new File(new File(mediaDir, id), "video.mp4").isFile();
    }

    private static String videoId(String text) {
        Matcher matcher = VIDEO_ID.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String mediaUrl(String base, String id, String file) {
        return base + "media/" + id + "/" + file;
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "image/jpeg";
    }

    /** Undoes Keys.encryptData: Base64 of a 16-byte IV and the AES-CBC ciphertext. */
    private static String decrypt(String data) {
        try {
            byte[] message = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance(Keys.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Keys.API_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(message, 0, 16));
            return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendStatus(HttpExchange exchange, int status) throws IOException {
        send(exchange, status, "text/plain", ("HTTP " + status).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File mediaDir = new File(args.length > 0 ? args[0] : "stubs/media");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String base = new StandInServer(mediaDir).start(port);
        System.out.println("Stand-in server at " + base + " serving " + mediaDir.getAbsolutePath());
        String[] ids = mediaDir.list();
        if (ids != null) {
            for (String id : ids) {
                System.out.println("  video link: " + base + "@user/video/" + id);
            }
        }
        System.out.println("Point the app at it with -D" + com.example.videodownloader.tik.utils.UrlUtils.BASE_URL_PROPERTY + "=" + base);
    }
}
