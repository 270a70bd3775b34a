// Stand-in for the pairing service (PairedDeviceRequest, https://api.pairing-service.example:8443
// /v1/paired/<deviceId>), as far as its caller goes: a signed-in account (Bearer ID token) posts
// a device's paired state; the service keeps it per account and device and answers the stored
// record with its revision. Another account's device is refused.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PairingServer extends StandInServer {
    private static final String BASE = "/v1/paired/";

    /** Per device id: the owning account and the stored record. */
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();

    public PairingServer() throws IOException {
        super();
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
}
