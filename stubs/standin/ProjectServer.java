// Stand-in for the project's own server, whose address the remote constants give ("domain" of the
// database's constants record, read into AppHelper.preferenceSyncUrl), over https on 127.0.0.1:
// the dashboard home (/v1/dashboard/home: the shelf modules and category rules a test or run set),
// the sports guide (/v1/sports-guide: the events added, by start), the live screen's channel overlays
// (/v1/live/overlays: the logo and EPG title rules set per channel) and each device's preference
// snapshot (/v1/devices/<key>/snapshot, GET and PUT, and POST /v1/devices/<key>/reset-collections,
// which empties its favourites and channel orders; the key is the SHA-256 of "mac:id16" that the
// device sends).
package standin;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class ProjectServer extends StandInServer {
    private final List<Map<String, Object>> modules = new ArrayList<>(), categoryRules = new ArrayList<>(), events = new ArrayList<>();
    private final Map<String, Map<String, Object>> snapshots = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> overlays = new LinkedHashMap<>(Map.of("logoOverlays", new LinkedHashMap<>(), "epgOverlays", new LinkedHashMap<>()));

    public ProjectServer(SSLContext tls) throws IOException {
        super(0, tls);
    }

    /** A shelf module of the dashboard home, as the panel's admin configures it. */
    public synchronized void addModule(Map<String, Object> module) {
        modules.add(module);
    }

    /** A film or series category's rule (shown or not, its place). */
    public synchronized void addCategoryRule(Map<String, Object> rule) {
        categoryRules.add(rule);
    }

    /** An event of the sports guide. */
    public synchronized void addEvent(Map<String, Object> event) {
        events.add(event);
    }

    /** A channel's overlay rule: section "logoOverlays" or "epgOverlays". */
    public synchronized void setOverlay(String section, int channelId, Map<String, Object> rule) {
        overlays.get(section).put(String.valueOf(channelId), rule);
    }

    /** The snapshot the device of this Android id last stored, null when none. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> snapshotOf(String id16) {
        for (Map<String, Object> stored : snapshots.values()) {
            if (id16.equals(((Map<String, Object>) stored.get("identity")).get("id16"))) return (Map<String, Object>) stored.get("snapshot");
        }
        return null;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/v1/dashboard/home")) {
            synchronized (this) {
                Map<String, Object> home = new LinkedHashMap<>();
                home.put("success", true);
                home.put("categoryRules", new ArrayList<>(categoryRules));
                // Without modules the app keeps its own rows
                if (!modules.isEmpty()) home.put("modules", new ArrayList<>(modules));
                json(exchange, 200, home);
            }
        } else if (path.equals("/v1/sports-guide")) {
            synchronized (this) {
                List<Map<String, Object>> byStart = new ArrayList<>(events);
                byStart.sort(Comparator.comparingLong(e -> ((Number) e.get("start")).longValue()));
                json(exchange, 200, Map.of("schema", 1, "updatedAt", System.currentTimeMillis() / 1000,
                        "sources", List.of(Map.of("status", "ok")), "events", byStart));
            }
        } else if (path.equals("/v1/live/overlays")) {
            synchronized (this) {
                Map<String, Object> answer = new LinkedHashMap<>(overlays);
                answer.put("success", true);
                json(exchange, 200, answer);
            }
        } else if (parts.length == 5 && path.startsWith("/v1/devices/") && parts[4].equals("snapshot")) {
            snapshot(exchange, parts[3]);
        } else if (parts.length == 5 && path.startsWith("/v1/devices/") && parts[4].equals("reset-collections")
                && "POST".equals(exchange.getRequestMethod())) {
            resetCollections(exchange, parts[3]);
        } else {
            json(exchange, 404, Map.of("error", "not found"));
        }
    }

    @SuppressWarnings("unchecked")
    private void snapshot(HttpExchange exchange, String key) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String mac = exchange.getRequestHeaders().getFirst("X-Mooda-Mac"), id16 = exchange.getRequestHeaders().getFirst("X-Mooda-Id16");
            Map<String, Object> stored = snapshots.get(key);
            if (!key.equals(deviceKey(mac, id16))) json(exchange, 403, Map.of("error", "identity"));
            else if (stored == null) json(exchange, 404, Map.of("error", "no snapshot"));
            else json(exchange, 200, Map.of("revision", stored.get("revision"), "updatedAt", stored.get("updatedAt"), "snapshot", stored.get("snapshot")));
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            Map<String, Object> body = GSON.fromJson(body(exchange), new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> identity = (Map<String, Object>) body.get("identity");
            if (identity == null || !key.equals(deviceKey((String) identity.get("mac"), (String) identity.get("id16")))) {
                json(exchange, 403, Map.of("error", "identity"));
                return;
            }
            Map<String, Object> stored = new LinkedHashMap<>(body);
            stored.put("revision", snapshots.containsKey(key) ? ((Number) snapshots.get(key).get("revision")).longValue() + 1 : 1L);
            snapshots.put(key, stored);
            json(exchange, 200, Map.of("revision", stored.get("revision"), "updatedAt", stored.get("updatedAt")));
        } else {
            json(exchange, 405, Map.of("error", "method"));
        }
    }

    /**
     * Empties the favourite lists and every channel profile's favourites and orders of the stored
     * snapshot, as the device does when the server has none; refused with 409 when the snapshot's
     * revision is no longer the one the device read.
     */
    @SuppressWarnings("unchecked")
    private synchronized void resetCollections(HttpExchange exchange, String key) throws IOException {
        String mac = exchange.getRequestHeaders().getFirst("X-Mooda-Mac"), id16 = exchange.getRequestHeaders().getFirst("X-Mooda-Id16");
        Map<String, Object> body = GSON.fromJson(body(exchange), new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, Object> stored = snapshots.get(key);
        if (!key.equals(deviceKey(mac, id16))) {
            json(exchange, 403, Map.of("error", "identity"));
        } else if (stored == null) {
            json(exchange, 404, Map.of("error", "no snapshot"));
        } else if (!(body.get("expectedRevision") instanceof Number)
                || ((Number) body.get("expectedRevision")).longValue() != ((Number) stored.get("revision")).longValue()) {
            json(exchange, 409, Map.of("error", "revision"));
        } else {
            Map<String, Object> snapshot = new LinkedHashMap<>((Map<String, Object>) stored.get("snapshot"));
            snapshot.put("movieFavorites", List.of());
            snapshot.put("seriesFavorites", List.of());
            Object profiles = snapshot.get("channelProfiles") instanceof Map ? ((Map<String, Object>) snapshot.get("channelProfiles")).get("profiles") : null;
            if (profiles instanceof Map) {
                for (Object profile : ((Map<String, Object>) profiles).values()) {
                    if (!(profile instanceof Map)) continue;
                    ((Map<String, Object>) profile).put("favorites", List.of());
                    ((Map<String, Object>) profile).put("orders", Map.of());
                }
            }
            Map<String, Object> reset = new LinkedHashMap<>(stored);
            reset.put("snapshot", snapshot);
            reset.put("updatedAt", System.currentTimeMillis());
            reset.put("revision", ((Number) stored.get("revision")).longValue() + 1);
            snapshots.put(key, reset);
            json(exchange, 200, Map.of("revision", reset.get("revision"), "updatedAt", reset.get("updatedAt"), "snapshot", snapshot));
        }
    }

    private static String deviceKey(String mac, String id16) {
        if (mac == null || id16 == null) return null;
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((mac + ":" + id16).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
