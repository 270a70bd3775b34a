/*
 * Stores an IPTV login (username, password, server URL and an optional user agent) in one private
 * SharedPreferences file, with the three login fields passed through Base64Helper. It falls back
 * to an older plain prefs file, and a complete login found there is re-saved through
 * saveCredentials, which removes the old copy. A pairing record kept under its own key in the same
 * file only counts while its stored digest equals the SHA-256 of the current login entries, so any
 * later change to the login makes it stale. The public login and pairing methods synchronize on
 * one shared lock, and loadPairingBinding also refuses to run on the main thread.
 */
package app.core

import android.content.Context
import android.os.Looper
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Encoded IPTV login and split pairing binding storage.
 * Secure prefs hold the encoded login; the legacy login prefs are migrated into secure prefs
 * only when their login fields are complete.
 */
object PairingCredentialStore {
    private const val SECURE_PREFS_NAME = "mooda_secure_credentials_v1"
    private const val LEGACY_PREFS_NAME = "MoodaLoginPrefs"
    /**
     * The three encoded keys and the plain user agent key form secureKeys, which drives both
     * digests and the loginPresent check.
     */
    private const val KEY_USER_ENC = "u_enc"
    private const val KEY_PASS_ENC = "p_enc"
    private const val KEY_SERVER_ENC = "s_enc"
    private const val KEY_UA_PLAIN = "ua"
    private const val LEGACY_USER = "iptv_username"
    private const val LEGACY_PASS = "iptv_password"
    private const val LEGACY_SERVER = "iptv_server"
    /**
     * Part of the full-state digest but left out of the login digest that the record itself
     * stores.
     */
    private const val KEY_PAIRING_V2 = "split_pairing_v2"

    /**
     * readPairingState and exportPreferencesJson take no lock themselves; loadPairingBinding holds
     * this lock around them.
     */
    val lock = Any()

    /**
     * Throws IllegalStateException when called on the main looper's thread; within this object
     * only loadPairingBinding calls it.
     */
    fun ensureBackgroundThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) {
            "Pairing credential IO requires background thread"
        }
    }

    fun loadCredentials(context: Context): Credentials? {
        synchronized(lock) {
            val securePrefs = context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE)
            val encUser = securePrefs.getString(KEY_USER_ENC, null)
            val encPass = securePrefs.getString(KEY_PASS_ENC, null)
            val encServer = securePrefs.getString(KEY_SERVER_ENC, null)
            // All three encoded fields must be non-blank, and each must still be non-blank after
            // decoding and sanitizing, or the legacy file is tried instead.
            val hasSecureLogin = !encUser.isNullOrBlank() && !encPass.isNullOrBlank() && !encServer.isNullOrBlank()
            if (hasSecureLogin) {
                val username = InputSanitizer.stripWhitespace(128, Base64Helper.decode(encUser!!))
                val password = InputSanitizer.stripWhitespace(128, Base64Helper.decode(encPass!!))
                // The "" default turns a rejected URL into a blank server, so the secure copy is
                // skipped.
                val server = InputSanitizer.sanitizeUrlOrDefault(Base64Helper.decode(encServer!!), "")
                val ua = InputSanitizer.truncateAndStrip(256, securePrefs.getString(KEY_UA_PLAIN, null))
                if (username.isNotBlank() && password.isNotBlank() && server.isNotBlank()) {
                    return Credentials(username, password, server, ua.ifBlank { null })
                }
            }
            // Runs with the lock held and calls saveCredentials, which re-enters the same monitor;
            // JVM monitors are reentrant.
            return loadLegacyCredentials(context)
        }
    }

    fun saveCredentials(
        context: Context,
        username: String,
        password: String,
        serverUrl: String,
        userAgent: String?
    ): Boolean {
        synchronized(lock) {
            val cleanUser = InputSanitizer.stripWhitespace(128, username)
            val cleanPass = InputSanitizer.stripWhitespace(128, password)
            val cleanServer = InputSanitizer.sanitizeUrlOrDefault(serverUrl, "")
            // Nothing is written when any cleaned field is blank.
            if (cleanUser.isBlank() || cleanPass.isBlank() || cleanServer.isBlank()) {
                return false
            }
            // An encoding failure returns false before either prefs file is touched.
            val encUser = Base64Helper.encode(cleanUser) ?: return false
            val encPass = Base64Helper.encode(cleanPass) ?: return false
            val encServer = Base64Helper.encode(cleanServer) ?: return false
            val cleanUa = InputSanitizer.truncateAndStrip(256, userAgent)
            // Removing KEY_PAIRING_V2 here drops any pairing record bound to the previous login;
            // apply() writes asynchronously, so a true result reflects validation and encoding
            // only.
            context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_ENC, encUser)
                .putString(KEY_PASS_ENC, encPass)
                .putString(KEY_SERVER_ENC, encServer)
                .putString(KEY_UA_PLAIN, cleanUa)
                .remove(KEY_PAIRING_V2)
                .apply()
            // Purge plaintext legacy login copy (credentials live in secure_prefs only).
            context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove(LEGACY_USER)
                .remove(LEGACY_PASS)
                .remove(LEGACY_SERVER)
                .apply()
            return true
        }
    }

    fun loadPairingBinding(context: Context): Configuration2 {
        ensureBackgroundThread()
        synchronized(lock) {
            return readPairingState(context)
        }
    }

    fun clearCredentials(context: Context) {
        synchronized(lock) {
            // clear() wipes every key in the secure file, including the pairing record, while only
            // the three login keys are removed from the legacy file.
            context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
            context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove(LEGACY_USER)
                .remove(LEGACY_PASS)
                .remove(LEGACY_SERVER)
                .apply()
        }
    }

    // ── Pairing binding internals ────────────────────────────────────────────

    val secureKeys = listOf(KEY_USER_ENC, KEY_PASS_ENC, KEY_SERVER_ENC, KEY_UA_PLAIN)
    /**
     * The legacy user agent key is not listed, so it affects neither loginPresent nor the full
     * digest.
     */
    val legacyKeys = listOf(LEGACY_USER, LEGACY_PASS, LEGACY_SERVER)

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte digest yields 64 characters, which
     * matches the width of 64 that readHexField checks.
     */
    fun sha256Hex(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { singleByte -> "%02x".format(Locale.US, singleByte) }
    }

    /**
     * Builds one JSON object keyed "secure/<key>" and "legacy/<key>", writing JSON null for absent
     * keys; a non-string value throws CapsuleException(1). The digest is taken over this
     * serialized text.
     */
    fun exportPreferencesJson(context: Context, secureKeyList: List<String>, legacyKeyList: List<String>): String {
        val secure = context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE)
        val legacy = context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
        val json = JSONObject()
        val scopes = listOf(
            Triple("secure/", secure, secureKeyList),
            Triple("legacy/", legacy, legacyKeyList)
        )
        scopes.forEach { s ->
            s.third.forEach { key ->
                val entry = s.second.all[key]
                checkState(entry == null || entry is String)
                json.put("${s.first}$key", entry ?: JSONObject.NULL)
            }
        }
        return json.toString()
    }

    fun readPairingState(context: Context): Configuration2 {
        val secureObject = context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE)
        // Hashes only the login entries of the secure file, which is the value a valid record must
        // carry as ciphertextDigest.
        val ciphertextDigest = sha256Hex(exportPreferencesJson(context, secureKeys, emptyList()))
        val pairingValue = secureObject.all[KEY_PAIRING_V2]
        val redactedConfig: RedactedConfig? = if (pairingValue == null) {
            null
        } else {
            // The record must be a string that parses as JSON with exactly these three keys; a
            // parse error is mapped to the same CapsuleException(1).
            checkState(pairingValue is String)
            val configObj = try {
                JSONObject(pairingValue as String)
            } catch (ignored: Exception) {
                throw CapsuleException(1)
            }
            val requiredFields = setOf("version", "bindingDigest", "ciphertextDigest")
            checkState(JsonValues.keySet(configObj) == requiredFields)
            // version must be 32 hex characters, and the two digests 64.
            val version = readHexField(configObj, "version", 32)
            val bindingDigest = readHexField(configObj, "bindingDigest", 64)
            val storedCiphertextDigest = readHexField(configObj, "ciphertextDigest", 64)
            // A digest mismatch yields a null record rather than an exception, so a stale record
            // reads as absent.
            RedactedConfig(version, bindingDigest, storedCiphertextDigest, 0)
                .takeIf { storedCiphertextDigest == ciphertextDigest }
        }
        val legacyObject = context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
        // True if any single key exists, even one holding a blank value.
        val loginPresent =
            secureKeys.any { secureObject.contains(it) } || legacyKeys.any { legacyObject.contains(it) }
        // The final digest covers the login keys, the pairing record and the legacy login keys, so
        // a change to any of them alters it.
        return Configuration2(
            1,
            redactedConfig,
            sha256Hex(exportPreferencesJson(context, secureKeys + KEY_PAIRING_V2, legacyKeys)),
            loginPresent
        )
    }

    fun readHexField(configObj: JSONObject, key: String, width: Int): String {
        val rawValue = configObj.get(key)
        // matches() needs the whole string to be lowercase hex of exactly width characters;
        // uppercase or non-string values fail.
        val matches = rawValue is String && Pattern.compile("[a-f0-9]{$width}").matcher(rawValue).matches()
        checkState(matches)
        return rawValue as String
    }

    fun encodePairing(pairing: PairingCapsuleBinding): String {
        // Only receiver bindings are accepted, and the result is the 64-character hash of the JSON
        // text built in this fixed order.
        checkState(pairing.role == "receiver")
        val bindingValue = JSONObject()
            .put("pairId", pairing.pairingId)
            .put("role", pairing.role)
            .put("defaultUid", pairing.senderId)
            .put("namedUid", pairing.receiverId)
            .put("issuerUid", pairing.sourceId)
            .put("receiverUid", pairing.targetId)
            .put("sessionId", pairing.signature)
            .put("capsuleRevision", pairing.sequenceNumber)
            .toString()
        return sha256Hex(bindingValue)
    }

    /**
     * Every validation failure in this object surfaces as CapsuleException(1).
     */
    fun checkState(condition: Boolean) {
        if (!condition) {
            throw CapsuleException(1)
        }
    }

    // ── Legacy migration fallback ────────────────────────────────────────────

    fun loadLegacyCredentials(context: Context): Credentials? {
        val legacy = context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
        val legacyUser = InputSanitizer.stripWhitespace(128, legacy.getString(LEGACY_USER, null))
        val legacyPass = InputSanitizer.stripWhitespace(128, legacy.getString(LEGACY_PASS, null))
        val legacyServer = InputSanitizer.sanitizeUrlOrDefault(legacy.getString(LEGACY_SERVER, null), "")
        // This user agent key is read but never removed by saveCredentials or clearCredentials.
        val legacyUa = InputSanitizer.truncateAndStrip(256, legacy.getString("iptv_user_agent", null))
        if (legacyUser.isBlank() || legacyPass.isBlank() || legacyServer.isBlank()) {
            return null
        }
        // Re-saving strips the legacy login keys and any pairing record; the returned values are
        // the sanitized legacy ones, not read back from storage.
        val migrated = saveCredentials(context, legacyUser, legacyPass, legacyServer, legacyUa)
        if (!migrated) {
            return null
        }
        return Credentials(legacyUser, legacyPass, legacyServer, legacyUa.ifBlank { null })
    }
}
