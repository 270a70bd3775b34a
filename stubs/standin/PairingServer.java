// Stand-in for the pairing service (PairedDeviceRequest, https://api.pairing-service.example:8443
// /v1/paired/<path>), as far as its callers go: a signed-in account (Bearer ID token) posts.
// "shared" is the pair's shared state (PairedStateSyncer, FavouritesResetter): per pair (the issuer
// that the account's installation's activePair names in the pairing database, else the account
// itself) the lists by category, items keyed by id as UserDataSync.indexById keys them. A request
// adds its "bootstrap" items the pair lacks, applies its "changes" (id to item, null removes) and
// empties its "resetSections"; the answer is the "snapshot" and its "hash", or "unchanged" when
// nothing was sent and the "knownHash" is current. "playback/..." keeps a paired device's playback
// single (PairedPlaybackController), per pair as above: "presence" records whether the account plays
// ({"playing"}) and answers the pair's other players ("otherPlayers": uid and the name its pairing
// session gave) and the first stop command aimed at it not yet acknowledged ("stopCommand": id,
// target, command); "stop" ({"target"}, a player of the pair) issues such a command and answers its
// number; "ack" ({"command"}) from the target marks it stopped, no longer playing; "status"
// ({"command"}) tells whether it stopped; "drop" ({"event", "connectionLimit"}) answers another
// player ("otherUid") when the pair's others play as many streams as the limit allows, else the
// pending stop command, else nothing. Any other path keeps a device's posted state per account and
// device and answers the stored record with its revision; another account's device is refused.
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
    /** Per pair: uid of each account that reported presence to whether it plays. */
    private final Map<String, Map<String, Boolean>> players = new ConcurrentHashMap<>();
    /** Stop commands by number: pair, target, id, number and whether the target acknowledged it. */
    private final Map<Long, Map<String, Object>> commands = new LinkedHashMap<>();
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
        if ("POST".equals(exchange.getRequestMethod()) && deviceId.startsWith("playback/")) {
            playback(exchange, deviceId.substring("playback/".length()), (String) user.get("user_id"), JsonParser.parseString(body(exchange)).getAsJsonObject());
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

    /** The pair of an account: the issuer its installation's activePair names, else the account itself. */
    private String pairOf(String uid) {
        Object issuer = database.get(namespace, "devicePairingV1/installations/" + uid + "/activePair/issuer");
        return issuer instanceof String ? (String) issuer : uid;
    }

    private synchronized void playback(HttpExchange exchange, String action, String uid, JsonObject body) throws Exception {
        String pair = pairOf(uid);
        Map<String, Boolean> members = players.computeIfAbsent(pair, k -> new LinkedHashMap<>());
        Map<String, Object> pending = null;
        for (Map<String, Object> command : commands.values()) {
            if (pending == null && uid.equals(command.get("target")) && !(Boolean) command.get("stopped")) pending = command;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        switch (action) {
            case "presence" -> {
                members.put(uid, body.has("playing") && body.get("playing").getAsBoolean());
                List<Map<String, Object>> others = new ArrayList<>();
                members.forEach((other, playing) -> {
                    if (playing && !other.equals(uid)) others.add(Map.of("uid", other, "name", nameOf(pair, other)));
                });
                reply.put("otherPlayers", others);
                if (pending != null) reply.put("stopCommand", stopCommand(pending));
            }
            case "stop" -> {
                String target = body.has("target") ? body.get("target").getAsString() : "";
                if (!members.containsKey(target)) {
                    json(exchange, 404, Map.of("error", "no such player"));
                    return;
                }
                long number = commands.size() + 1L;
                commands.put(number, new LinkedHashMap<>(Map.of("pair", pair, "target", target, "id", "stop-" + number, "command", number, "stopped", false)));
                reply.put("command", number);
            }
            case "ack", "status" -> {
                Map<String, Object> command = body.has("command") ? commands.get(body.get("command").getAsLong()) : null;
                if (command == null || !pair.equals(command.get("pair")) || action.equals("ack") && !uid.equals(command.get("target"))) {
                    json(exchange, 404, Map.of("error", "no such command"));
                    return;
                }
                if (action.equals("ack")) {
                    command.put("stopped", true);
                    members.put(uid, false);
                }
                reply.put("stopped", command.get("stopped"));
            }
            case "drop" -> {
                long limit = body.has("connectionLimit") ? body.get("connectionLimit").getAsLong() : 0L;
                String other = null;
                long playing = 0;
                for (Map.Entry<String, Boolean> member : members.entrySet()) {
                    if (member.getValue() && !member.getKey().equals(uid)) {
                        playing++;
                        if (other == null) other = member.getKey();
                    }
                }
                if (other != null && playing >= limit) {
                    reply.put("otherUid", other);
                    reply.put("event", body.has("event") ? body.get("event").getAsString() : "");
                } else if (pending != null) {
                    reply.putAll(stopCommand(pending));
                }
            }
            default -> {
                json(exchange, 404, Map.of("error", "not found"));
                return;
            }
        }
        json(exchange, 200, reply);
    }

    /** A stop command as its target reads it. */
    private static Map<String, Object> stopCommand(Map<String, Object> command) {
        return Map.of("id", command.get("id"), "target", command.get("target"), "command", command.get("command"));
    }

    /** The name the pairing session gave a receiving device (its activePair's session), else its uid. */
    private String nameOf(String pair, String uid) {
        Object session = database.get(namespace, "devicePairingV1/installations/" + uid + "/activePair/session");
        Object name = database.get(namespace, "devicePairingV1/sessions/" + pair + "/" + session + "/receiver/name");
        return name instanceof String ? (String) name : uid;
    }

    private void shared(HttpExchange exchange, String uid, JsonObject body) throws Exception {
        String pair = pairOf(uid);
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
