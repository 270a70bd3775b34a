// Stand-in for the pairing backup service (PairingBackupClient,
// https://backup.service.example:8443/v2/pairing-backup/<path>), as far as its callers go: the
// eligibility answer for the signed-in user (the Bearer ID token), from what a test or run set
// for that user; a user without a setting is not selected under the legacy policy.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackupServer extends StandInServer {
    private final Map<String, String[]> eligibility = new ConcurrentHashMap<>();

    public BackupServer() throws IOException {
        super();
    }

    /** The selection ("SELECTED") and reason (ENROLLMENT, RECOVERY, RESET) of a user. */
    public void setEligibility(String uid, String selection, String reason) {
        eligibility.put(uid, new String[]{selection, reason});
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> user = bearer(exchange, "Authorization");
        if (user == null) {
            json(exchange, 401, Map.of("error", "unauthenticated"));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !path.equals("/v2/pairing-backup/eligibility")) {
            json(exchange, 404, Map.of("error", "not found"));
            return;
        }
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String[] e = eligibility.getOrDefault((String) user.get("user_id"), new String[]{"NOT_SELECTED", "LEGACY_POLICY"});
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", 1);
        answer.put("operationId", request.get("operationId").getAsString());
        answer.put("selection", e[0]);
        answer.put("reason", e[1]);
        answer.put("absenceAuthoritative", false);
        answer.put("firebaseVerified", false);
        answer.put("mayAllocatePairingIdentity", false);
        json(exchange, 200, answer);
    }
}
