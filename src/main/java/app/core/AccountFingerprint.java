/*
 * Computes SHA-256 fingerprints of a provisioning config and reads back a stored fingerprint tied
 * to one account's credentials. fingerprintOfConfig picks the values of FINGERPRINT_KEYS from a
 * JSON config, and fingerprintOfValues hashes them as ordered key/value pairs.
 * readStoredFingerprint loads a JSON payload from cachedPayload or from the "sealed" preference.
 * It returns the payload's fingerprint only when the payload's account hash matches the given
 * credentials. cachedPayload and the preference file are shared state that clear() resets
 * together.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.HexFormat;
import kotlin.text.StringsKt;

import android.content.Context;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AccountFingerprint {
    /**
     * Decoded payload used instead of the stored preference when non-null; volatile so that a
     * reset by clear() on one thread is visible to readers on other threads.
     */
    public static volatile String cachedPayload;
    /**
     * Fixed key order of every fingerprint; fingerprintOfValues needs a list of exactly this many
     * values in this same order.
     */
    public static final List FINGERPRINT_KEYS = CollectionsKt.listOf(new String[]{"configBlob-aes", "configBlob", "admin", "password", "force_new_auth"});

    public static void clear(Context context) {
        cachedPayload = null;
        // commit() writes synchronously, so the stored entry is already removed when clear
        // returns.
        context.getSharedPreferences("account_provisioning_fingerprint_v1", 0).edit().clear().commit();
    }

    public static String sha256Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The string is hashed as UTF-8 bytes, and the digest is formatted through
            // ArrayIndexFinder.json with the default HexFormat.
            byte[] digest = messageDigest.digest(str.getBytes(Charsets.UTF_8));
            return ArrayIndexFinder.json(digest, HexFormat.Companion.getDefault());
        } catch (Throwable thrown) {
            // Any exception, checked ones included, is rethrown as it is, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static String fingerprintOfConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            // A null config hashes the literal "missing", so every absent config gets the same
            // fingerprint.
            return sha256Hex("missing");
        }
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(FINGERPRINT_KEYS, 10));
        for (String key : (Iterable<String>) FINGERPRINT_KEYS) {
            // opt gives null for an absent key, so each missing key still fills its slot and the
            // list stays aligned with FINGERPRINT_KEYS.
            list.add(jSONObject.opt(key));
        }
        return fingerprintOfValues(list);
    }

    public static String fingerprintOfValues(List list) {
        if (list == null) {
            return sha256Hex("missing");
        }
        // A list of the wrong length cannot be paired with the keys, so no fingerprint is
        // produced.
        if (list.size() != FINGERPRINT_KEYS.size()) {
            return null;
        }
        JSONArray jSONArray = new JSONArray();
        Iterator iterator = FINGERPRINT_KEYS.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object obj = list.get(i);
            // Only strings, booleans and nulls take part in the fingerprint.
            if (obj != null && obj != JSONObject.NULL && !(obj instanceof String) && !(obj instanceof Boolean)) {
                return null;
            }
            // A single string longer than 300000 characters also rejects the whole fingerprint.
            if (obj instanceof String && ((String) obj).length() > 300000) {
                return null;
            }
            JSONArray put = new JSONArray().put(key);
            if (obj == null) {
                // A Java null becomes JSONObject.NULL so that it serializes as null inside its
                // pair.
                obj = JSONObject.NULL;
            }
            jSONArray.put(put.put(obj));
            i++;
        }
        // With only admin=true set, the hashed text is
        // [["configBlob-aes",null],["configBlob",null],["admin",true],["password",null],["force_new_auth",null]];
        // order comes from FINGERPRINT_KEYS, so the key order of the source object does not change
        // the hash.
        return sha256Hex(jSONArray.toString());
    }

    public static String readStoredFingerprint(Context context, Credentials credentials) {
        Object result;
        try {
            String payload = cachedPayload;
            if (payload == null) {
                String string = context.getSharedPreferences("account_provisioning_fingerprint_v1", 0).getString("sealed", null);
                if (string == null) {
                    return null;
                }
                // A stored value starting with "FB:" is not decoded and counts as having no stored
                // fingerprint.
                if (StringsKt.startsWith(string, "FB:", false)) {
                    return null;
                }
                payload = Base64Helper.decode(string);
                if (payload == null) {
                    return null;
                }
            }
            JSONObject jSONObject = new JSONObject(payload);
            String salt = jSONObject.getString("salt");
            // The salt must be exactly 32 lowercase hex characters; anything else rejects the
            // payload.
            if (!Pattern.compile("[a-f0-9]{32}").matcher(salt).matches()) {
                salt = null;
            }
            if (salt == null) {
                return null;
            }
            String account = jSONObject.getString("account");
            JSONArray accountParts = new JSONArray().put(salt);
            // The stored fingerprint only belongs to the account it was sealed for.
            if (!Intrinsics.areEqual(account, sha256Hex(accountParts.put(StringsKt.trimEnd(credentials.serverUrl, new char[]{'/'})).put(credentials.username).put(credentials.password).toString()))) {
                return null;
            }
            String fingerprint = jSONObject.getString("fingerprint");
            result = fingerprint;
            // The fingerprint must be 64 lowercase hex characters, the length of a SHA-256 digest
            // in hex.
            if (!Pattern.compile("[a-f0-9]{64}").matcher(fingerprint).matches()) {
                result = null;
            }
        } catch (Throwable th) {
            // Any exception, such as a missing key or malformed JSON, is kept as a Failure2 and
            // turned into a null result below.
            result = new Failure2(th);
        }
        return (String) (!(result instanceof Failure2) ? result : null);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
