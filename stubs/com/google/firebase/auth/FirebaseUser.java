// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser): a signed-in
// account and its ID token, a JWT whose payload names the user (user_id, email) and its expiry
// (exp), unsigned: the local database server may read the uid from it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid;
    private final String email;
    private GetTokenResult token;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    /** The current ID token, a new one when forceRefresh is set or the old one has expired. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || token.getExpirationTimestamp() <= now) {
            try {
                JSONObject payload = new JSONObject()
                        .put("user_id", uid).put("sub", uid).put("email", email)
                        .put("iat", now).put("exp", now + TOKEN_LIFETIME_SECONDS);
                token = new GetTokenResult(part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + ".",
                        now + TOKEN_LIFETIME_SECONDS);
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(token);
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
