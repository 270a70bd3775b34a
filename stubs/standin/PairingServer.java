// Stand-in for the pairing service (PairedDeviceRequest, https://api.pairing-service.example:8443
// /v1/paired/<path>), as far as its callers go: a signed-in account (Bearer ID token) posts.
// "shared" is the pair's shared state (PairedStateSyncer, FavouritesResetter): per pair (the issuer
// that the account's installation's activePair names in the pairing database, else the account
// itself) the lists by category, items keyed by id as UserDataSync.indexById keys them. A request
// adds its "bootstrap" items the pair lacks, applies its "changes" (id to item, null removes) and
// empties its "resetSections"; the answer is the "snapshot" and its "hash", or "unchanged" when
// nothing was sent and the "knownHash" is current. Any other path keeps a device's posted state per
// account and device and answers the stored record with its revision; another account's device is
// refused.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PairingServer extends StandInServer {
    private static final String BASE = "/v1/paired/";

    /** Per device id: the owning account and the stored record. */
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();

    /** Per pair: category, then item id to item. */
    private final Map<String, Map<String, Map<String, Object>>> shared = new ConcurrentHashMap<>();
    /** The pairing database (the program's pairing RTDB) and its namespace. */
    private final DatabaseServer database;
    private final String namespace;

    public PairingServer(DatabaseServer database, String namespace) throws IOException {
        super();
        this.database = database;
        this.namespace = namespace;
    }

    /** Stores a pair's list of a category, as a device of the pair syncing it would. */
    public synchronized void putShared(String pair, String category, List<Map<String, Object>> items) {
        Map<String, Object> byId = new LinkedHashMap<>();
        for (Map<String, Object> item : items) byId.put(itemId(category, item), item);
        shared.computeIfAbsent(pair, k -> new LinkedHashMap<>()).put(category, byId);
    }

    /** A pair's shared state, category to list, as the snapshot gives it. */
    public synchronized Map<String, Object> shared(String pair) {
        Map<String, Object> snapshot = new LinkedHashMap<>();
        shared.getOrDefault(pair, Map.of()).forEach((category, byId) -> snapshot.put(category, new ArrayList<>(byId.values())));
        return snapshot;
    }

    /** The stored record of a device, or null. */
    public Map<String, Object> device(String deviceId) {
        return devices.get(deviceId);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> user = bearer(exchange, "Authorization");
        if (user == null) {
            json(exchange, 401, Map.of("error", "unauthenticated"));
            return;
        }
        String deviceId = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        if ("POST".equals(exchange.getRequestMethod()) && deviceId.equals("shared")) {
            shared(exchange, (String) user.get("user_id"), JsonParser.parseString(body(exchange)).getAsJsonObject());
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !deviceId.matches("[A-Za-z0-9_-]{1,128}")) {
            json(exchange, 404, Map.of("error", "not found"));
            return;
        }
        JsonObject body = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String uid = (String) user.get("user_id");
        synchronized (this) {
            Map<String, Object> stored = devices.get(deviceId);
            if (stored != null && !uid.equals(stored.get("uid"))) {
                json(exchange, 403, Map.of("error", "device paired to another account"));
                return;
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("deviceId", deviceId);
            record.put("uid", uid);
            record.put("state", GSON.fromJson(body, Map.class));
            record.put("revision", stored == null ? 1L : ((Number) stored.get("revision")).longValue() + 1);
            record.put("updatedAt", System.currentTimeMillis());
            devices.put(deviceId, record);
            json(exchange, 200, record);
        }
    }

    private void shared(HttpExchange exchange, String uid, JsonObject body) throws Exception {
        Object issuer = database.get(namespace, "devicePairingV1/installations/" + uid + "/activePair/issuer");
        String pair = issuer instanceof String ? (String) issuer : uid;
        synchronized (this) {
            Map<String, Map<String, Object>> state = shared.computeIfAbsent(pair, k -> new LinkedHashMap<>());
            boolean sent = false;
            if (body.has("resetSections")) {
                for (JsonElement section : body.getAsJsonArray("resetSections")) state.put(section.getAsString(), new LinkedHashMap<>());
                sent = true;
            }
            JsonObject bootstrap = body.has("bootstrap") ? body.getAsJsonObject("bootstrap") : new JsonObject();
            for (String category : bootstrap.keySet()) {
                Map<String, Object> byId = state.computeIfAbsent(category, k -> new LinkedHashMap<>());
                for (JsonElement item : bootstrap.getAsJsonArray(category)) {
                    Object value = GSON.fromJson(item, Object.class);
                    String id = itemId(category, value);
                    if (id != null) byId.putIfAbsent(id, value);
                }
                sent = true;
            }
            JsonObject changes = body.has("changes") ? body.getAsJsonObject("changes") : new JsonObject();
            for (String category : changes.keySet()) {
                Map<String, Object> byId = state.computeIfAbsent(category, k -> new LinkedHashMap<>());
                for (Map.Entry<String, JsonElement> change : changes.getAsJsonObject(category).entrySet()) {
                    if (change.getValue().isJsonNull()) byId.remove(change.getKey());
                    else byId.put(change.getKey(), GSON.fromJson(change.getValue(), Object.class));
                }
                sent = true;
            }
            Map<String, Object> snapshot = shared(pair);
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(GSON.toJson(snapshot).getBytes(StandardCharsets.UTF_8)));
            if (!sent && body.has("knownHash") && hash.equals(body.get("knownHash").getAsString())) {
                json(exchange, 200, Map.of("unchanged", true));
                return;
            }
            json(exchange, 200, Map.of("snapshot", snapshot, "hash", hash));
        }
    }

    /** An item's id as UserDataSync.indexById reads it: a positive stream or series id, else null. */
    private static String itemId(String category, Object item) {
        Object content = item instanceof Map ? item : null;
        if (content != null && category.equals("movieProgress")) {
            Object movie = ((Map<?, ?>) content).get("movie");
            content = movie instanceof Map ? movie : ((Map<?, ?>) content).get("aa");
        } else if (content != null && category.equals("seriesProgress")) {
            content = ((Map<?, ?>) content).get("series");
        }
        if (!(content instanceof Map)) return null;
        boolean series = category.contains("series");
        Object id = ((Map<?, ?>) content).get(series ? "series_id" : "stream_id");
        if (id == null) id = ((Map<?, ?>) content).get(series ? "seriesId" : "streamId");
        try {
            long value = id instanceof Number ? ((Number) id).longValue() : Long.parseLong(String.valueOf(id));
            return value > 0 ? String.valueOf(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
