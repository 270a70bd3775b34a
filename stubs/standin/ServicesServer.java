// Stand-in for the smaller hosts the program calls: the device panel (`/panel/check-update` and
// `/panel/device-installed`, whose X-Device-Signature is checked against the panel key shared with
// the native library's settings), the IP check (`/ip/info` as JSON, `/ip/plain` as text, both
// answering the caller's own address) and the trailer host (`/youtube/<id>.mp4`, filled through
// `POST /download {"url": ".../<id>"}` from the sources a test or run stored).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ServicesServer extends StandInServer {
    /** A release the device panel offers. */
    public static final class Release {
        final int versionCode;
        final String versionName, url, messageTr, messageEn;
        final boolean force;

        public Release(int versionCode, String versionName, String url, boolean force, String messageTr, String messageEn) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.url = url;
            this.force = force;
            this.messageTr = messageTr;
            this.messageEn = messageEn;
        }
    }

    private final String panelKey;
    private volatile Release release;
    /** Installations the device panel accepted, as sent. */
    public final List<Map<String, Object>> installations = new CopyOnWriteArrayList<>();
    private final Map<String, String> organisations = new ConcurrentHashMap<>();
    private final Map<String, byte[]> trailerSources = new ConcurrentHashMap<>();
    private final Map<String, byte[]> trailers = new ConcurrentHashMap<>();

    public ServicesServer(String panelKey) throws IOException {
        super();
        this.panelKey = panelKey;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    /** The network operator the IP check names for an address. */
    public void setOrganisation(String address, String organisation) {
        organisations.put(address, organisation);
    }

    /** A video the trailer host can fetch when asked to download its id. */
    public void addTrailerSource(String id, byte[] video) {
        trailerSources.put(id, video);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        String method = exchange.getRequestMethod();
        if (path.equals("/ip/info")) {
            json(exchange, 200, Map.of("ip", caller, "org", organisations.getOrDefault(caller, "")));
        } else if (path.equals("/ip/plain")) {
            text(exchange, 200, caller + "\n");
        } else if (path.equals("/panel/check-update") && method.equals("POST")) {
            checkUpdate(exchange);
        } else if (path.equals("/panel/device-installed") && method.equals("POST")) {
            deviceInstalled(exchange);
        } else if (path.equals("/download") && method.equals("POST")) {
            download(exchange);
        } else if (path.startsWith("/youtube/") && path.endsWith(".mp4")) {
            byte[] video = trailers.get(path.substring("/youtube/".length(), path.length() - 4));
            if (video == null) text(exchange, 404, "");
            else send(exchange, 200, "video/mp4", video);
        } else {
            text(exchange, 404, "");
        }
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        int installed = request.has("versionCode") ? request.get("versionCode").getAsInt() : 0;
        Release r = release;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("updateAvailable", r != null && r.versionCode > installed);
        if (r != null && r.versionCode > installed) {
            answer.put("forceUpdate", r.force);
            answer.put("currentVersion", r.versionName);
            answer.put("url", r.url);
            answer.put("message", Map.of("tr", r.messageTr, "en", r.messageEn));
        }
        json(exchange, 200, answer);
    }

    /** Accepted only with the signature of deviceId|id16|installedAt under the panel key. */
    private void deviceInstalled(HttpExchange exchange) throws Exception {
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String signature = exchange.getRequestHeaders().getFirst("X-Device-Signature");
        String signed = request.get("deviceId").getAsString() + "|" + request.get("id16").getAsString() + "|" + request.get("installedAt").getAsLong();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(panelKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = HexFormat.of().formatHex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        if (signature == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            json(exchange, 401, Map.of("error", "bad signature"));
            return;
        }
        installations.add(GSON.fromJson(request, Map.class));
        json(exchange, 200, Map.of("ok", true));
    }

    /** Fetches a stored source by the id at the end of the given URL. */
    private void download(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String url = request.has("url") ? request.get("url").getAsString() : "";
        String id = url.substring(url.lastIndexOf('/') + 1);
        byte[] video = trailerSources.get(id);
        if (video == null) {
            json(exchange, 404, Map.of("status", "not found"));
            return;
        }
        trailers.put(id, video);
        json(exchange, 200, Map.of("status", "ready", "file", id + ".mp4"));
    }
}
