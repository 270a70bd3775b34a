// Stand-in for the pairing restore service (RestoreStore, https://api.restore.example:8443): a
// device asks to take over a source pairing with a fresh EC key; a paired receiver approves the
// request with its ID token: its installation's activePair names the issuer's session, which must
// be active with that receiver (in the pairing database the program wrote); the
// asking device polls the approval and redeems it for the binding and a sign-in token, each time
// signing "mooda-pairing-source-reattach:<step>:v1\n<requestId>\n<challenge>\n<nonce>" with its
// key (SHA256withECDSA). Requests expire after five minutes.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each request in a concurrent map under a random 16-byte hex id with a 32-byte hex
 * challenge; every later call is a POST to the base path plus /<id>/<step>, and an unknown or
 * expired id answers 410. The steps must come in order: approve attaches a binding only when the
 * challenge, nonce and key hash match and activeSession finds the receiver's session through the
 * DatabaseServer. Until then approval-status reports pending and redeem answers 409. Both of these
 * steps get 403 unless the body's signature verifies against the request's key, and a successful
 * redeem drops the request, so a second redeem gets 410.
 */
public final class RestoreServer extends StandInServer {
    private static final String BASE = "/v1/pairing-source-reattach/requests";
    private static final long TTL_MS = 5 * 60 * 1000L;

    private static final class Request {
        final String id, challenge, nonce, keySha256;
        final PublicKey key;
        final long expiresAt;
        Map<String, Object> binding;

        Request(String id, String challenge, String nonce, String keySha256, PublicKey key, long expiresAt) {
            this.id = id;
            this.challenge = challenge;
            this.nonce = nonce;
            this.keySha256 = keySha256;
            this.key = key;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    /** The pairing database (the program's pairing RTDB) and its namespace. */
    private final DatabaseServer database;
    private final String namespace;

    public RestoreServer(DatabaseServer database, String namespace) throws IOException {
        super();
        this.database = database;
        this.namespace = namespace;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith(BASE)) {
            json(exchange, 404, Map.of("error", "not found"));
            return;
        }
        JsonObject body = JsonParser.parseString(body(exchange)).getAsJsonObject();
        if (path.equals(BASE)) {
            create(exchange, body);
            return;
        }
        String[] p = path.substring(BASE.length() + 1).split("/");
        Request r = p.length == 2 ? requests.get(p[0]) : null;
        if (r == null || r.expiresAt <= System.currentTimeMillis()) {
            json(exchange, 410, Map.of("error", "expired"));
            return;
        }
        switch (p[1]) {
            case "approve":
                approve(exchange, r, body);
                break;
            case "approval-status":
            case "redeem":
                if (!signed(r, p[1], body)) {
                    json(exchange, 403, Map.of("error", "bad signature"));
                } else if (p[1].equals("redeem")) {
                    redeem(exchange, r);
                } else {
                    Map<String, Object> status = new LinkedHashMap<>();
                    status.put("version", 1);
                    status.put("status", r.binding == null ? "pending" : "approved");
                    status.put("expiresAt", r.expiresAt);
                    if (r.binding != null) {
                        status.put("publicKeySha256", r.keySha256);
                        status.put("binding", r.binding);
                    }
                    json(exchange, 200, status);
                }
                break;
            default:
                json(exchange, 404, Map.of("error", "not found"));
        }
    }

    private void create(HttpExchange exchange, JsonObject body) throws Exception {
        byte[] spki = Base64.getDecoder().decode(body.get("publicKeySpki").getAsString());
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(spki));
        String nonce = body.get("nonce").getAsString();
        Request r = new Request(hex(16), hex(32), nonce, HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(spki)), key,
                System.currentTimeMillis() + TTL_MS);
        requests.put(r.id, r);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("requestId", r.id);
        answer.put("challenge", r.challenge);
        answer.put("expiresAt", r.expiresAt);
        answer.put("status", "pending");
        answer.put("nonce", r.nonce);
        answer.put("publicKeySha256", r.keySha256);
        json(exchange, 202, answer);
    }

    /** A paired receiver approves: its token, the request's challenge and its active pairing. */
    private void approve(HttpExchange exchange, Request r, JsonObject body) throws IOException {
        Map<String, Object> user = bearer(exchange, "Authorization");
        if (user == null) {
            json(exchange, 401, Map.of("error", "unauthenticated"));
            return;
        }
        String uid = (String) user.get("user_id");
        Map<?, ?> session = activeSession(uid, body.getAsJsonObject("identity"));
        if (!r.challenge.equals(body.get("challenge").getAsString()) || !r.nonce.equals(body.get("nonce").getAsString())
                || !r.keySha256.equals(body.get("publicKeySha256").getAsString()) || session == null) {
            json(exchange, 409, Map.of("error", "mismatch"));
            return;
        }
        Map<String, Object> binding = new LinkedHashMap<>();
        binding.put("issuerUid", session.get("issuer"));
        binding.put("receiverUid", uid);
        binding.put("sessionId", session.get("session"));
        binding.put("role", "source");
        binding.put("sourceDigest", session.get("sourceDigest"));
        r.binding = binding;
        json(exchange, 200, Map.of("version", 1, "status", "approved"));
    }

    /** An approved request gives its binding and a custom sign-in token for the source account. */
    private void redeem(HttpExchange exchange, Request r) throws IOException {
        if (r.binding == null) {
            json(exchange, 409, Map.of("error", "pending"));
            return;
        }
        requests.remove(r.id);
        long now = System.currentTimeMillis() / 1000;
        String claims = GSON.toJson(Map.of("uid", r.binding.get("issuerUid"), "iat", now, "exp", now + 3600));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        json(exchange, 200, Map.of("binding", r.binding, "customToken", token));
    }

    /**
     * The receiver's pairing as the database holds it: installations/uid/activePair names the
     * issuer and session, whose entry must be "active" with this uid and device as its receiver.
     * Gives issuer, session and sourceDigest, or null.
     */
    private Map<?, ?> activeSession(String uid, JsonObject identity) {
        if (uid == null || identity == null) return null;
        Object pair = database.get(namespace, "devicePairingV1/installations/" + uid + "/activePair");
        if (!(pair instanceof Map) || !(((Map<?, ?>) pair).get("issuer") instanceof String) || !(((Map<?, ?>) pair).get("session") instanceof String)) return null;
        String issuer = (String) ((Map<?, ?>) pair).get("issuer"), id = (String) ((Map<?, ?>) pair).get("session");
        Object session = database.get(namespace, "devicePairingV1/sessions/" + issuer + "/" + id);
        if (!(session instanceof Map) || !"active".equals(((Map<?, ?>) session).get("status"))) return null;
        Object receiver = ((Map<?, ?>) session).get("receiver");
        if (!(receiver instanceof Map) || !uid.equals(((Map<?, ?>) receiver).get("uid"))) return null;
        for (String key : new String[]{"mac12", "id16", "drmId"}) {
            if (!identity.has(key) || !identity.get(key).getAsString().equals(((Map<?, ?>) receiver).get(key))) return null;
        }
        return Map.of("issuer", issuer, "session", id, "sourceDigest", String.valueOf(((Map<?, ?>) session).get("sourceDigest")));
    }

    private static boolean signed(Request r, String step, JsonObject body) {
        try {
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initVerify(r.key);
            s.update(("mooda-pairing-source-reattach:" + step + ":v1\n" + r.id + "\n" + r.challenge + "\n" + r.nonce).getBytes(StandardCharsets.US_ASCII));
            return s.verify(Base64.getDecoder().decode(body.get("signature").getAsString()));
        } catch (Exception e) {
            return false;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
