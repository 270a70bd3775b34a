/*
 * Saves a login for LoginActivity in up to four steps: a gate check, an optional wipe of every
 * local store when the new login differs from the stored one, a save through
 * PairingCredentialStore, and then extra copies in preferences. The wipe runs only outside
 * discreet mode, with a passcode, with no linked device or pairing state, and only when the
 * restore store does not report itself unfinished. The return value is the result of
 * saveCredentials alone, so a failure in the later cache or fingerprint steps does not change it.
 */
package com.renmerix.mooda.tv.activities

import android.provider.Settings
import android.util.Log
import android.util.Base64
import app.core.DataCacheManager as ContentCache
import app.core.PairingCredentialStore as CredentialStore
import app.core.Base64Helper as CryptoBox
import app.core.DevicePairingManager
import app.core.InputSanitizer
import app.core.CommonUtils as LogHelper
import app.core.PairingCredentialStore as LoginLocks
import app.core.AccountFingerprint as ProvisioningFingerprint
import app.core.RegexUtils
import app.core.PairingRestoreHelper as SourceStore
import app.core.UiUtils2 as UrlNormalizer
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom

internal fun LoginActivity.saveLoginSession(
    moodaDiscreetMode: Boolean,
    xtreamPasscode: String?,
    xtreamDeviceId: String?,
    dnsServerCsv: String,
    password: String,
    fallbackAuthSecret: String,
    pinnedDnsProviders: Long,
    sessionStartedAt: Long?,
): Boolean {
    // Returns false before anything is read or written when canProceedLogin refuses the login.
    if (!LoginActivity.canProceedLogin(this, pinnedDnsProviders, sessionStartedAt)) {
        return false
    }
    val pairingManager = DevicePairingManager.forContext(this)
    if (!moodaDiscreetMode && xtreamPasscode != null && !pairingManager.isLinked() && !pairingManager.hasPairingState()) {
        val lock = LoginLocks.lock
        if (!SourceStore.newSecureStore(this).isUnfinished()) {
            val stored = CredentialStore.loadCredentials(this)
            // Wipe every local store when a different account is being saved.
            if (stored != null) {
                // dnsServerCsv is compared with the stored username and fallbackAuthSecret with
                // the stored server URL, after the same stripping or normalising on both sides.
                // Any single mismatch starts the wipe.
                if (stored.username != InputSanitizer.stripWhitespace(128, dnsServerCsv) ||
                    stored.password != InputSanitizer.stripWhitespace(128, password) ||
                    UrlNormalizer.normalizeUrl(stored.serverUrl) != UrlNormalizer.normalizeUrl(fallbackAuthSecret)
                ) {
                    // check throws IllegalStateException when a commit returns false, so a failed
                    // wipe aborts the whole call instead of saving over the old account's data.
                    check(getSharedPreferences("mda_cfg_v3", 0).edit().clear().commit())
                    // Other code that synchronizes on CredentialStore.lock cannot run while these
                    // removals happen. cleared is false when securePrefs already holds
                    // split_pairing_v2 or when the legacy commit fails, and check(cleared) then
                    // throws.
                    val cleared = synchronized(CredentialStore.lock) {
                        val securePrefs = getSharedPreferences("mooda_secure_credentials_v1", 0)
                        if (!securePrefs.contains("split_pairing_v2")) {
                            val legacyEditor = getSharedPreferences("MoodaLoginPrefs", 0).edit()
                            // iptv_user_agent is left out of the removed legacy keys, so it
                            // survives an account switch.
                            for (key in CredentialStore.legacyKeys - "iptv_user_agent") {
                                legacyEditor.remove(key)
                            }
                            // Secure keys are removed only after the legacy removal has committed.
                            if (legacyEditor.commit()) {
                                val secureEditor = securePrefs.edit()
                                for (key in CredentialStore.secureKeys) {
                                    secureEditor.remove(key)
                                }
                                secureEditor.commit()
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }
                    check(cleared)
                    check(getSharedPreferences("account_provisioning_fingerprint_v1", 0).edit().clear().commit())
                    ProvisioningFingerprint.clear(this)
                    ContentCache.INSTANCE.clearAll(this)
                    check(getSharedPreferences("mooda_data_cache", 0).edit().clear().commit())
                }
            }
        }
    }
    val saveOk = CredentialStore.saveCredentials(
        this,
        dnsServerCsv,
        password,
        fallbackAuthSecret,
        xtreamDeviceId,
    )
    // Skipped in discreet mode. Any exception in this step is logged and does not affect the
    // returned result.
    if (saveOk && !moodaDiscreetMode) {
        try {
            val cleanUser = InputSanitizer.stripWhitespace(128, dnsServerCsv)
            val cleanPassword = InputSanitizer.stripWhitespace(128, password)
            val cleanServer = InputSanitizer.sanitizeUrlOrDefault(fallbackAuthSecret, "")
            // sanitizeUrlOrDefault falls back to "", so a server URL it rejects also skips the
            // write.
            if (cleanUser.isEmpty() || cleanPassword.isEmpty() || cleanServer.isEmpty()) {
                Log.w("LoginActivity", "Skipping cache save due to invalid payload")
            } else {
                val prefs = getSharedPreferences("mda_cfg_v3", 0)
                val now = System.currentTimeMillis()
                val sealedUser = CryptoBox.encode(cleanUser)
                if (sealedUser != null) {
                    val sealedPassword = CryptoBox.encode(cleanPassword)
                    if (sealedPassword != null) {
                        val stamp = computeTimestampHash(now)
                        // Reads boot_count from Settings.Global, or 0 when it is absent.
                        val bootCount = Settings.Global.getInt(contentResolver, "boot_count", 0)
                        val signature = computeIntegrityHash(sealedUser, sealedPassword, now, cleanServer)
                        val editor = prefs.edit()
                        editor.putLong("x1", now)
                        editor.putString("x2", stamp)
                        editor.putString("x3", signature)
                        editor.putInt("x4", bootCount)
                        editor.putString("d1", sealedUser)
                        editor.putString("d2", sealedPassword)
                        editor.putString("d3", cleanServer)
                        // d4 is written only for a non-empty id. The editor does not remove an
                        // older d4 value, so that value stays in place.
                        if (!xtreamDeviceId.isNullOrEmpty()) {
                            editor.putString("d4", xtreamDeviceId)
                        }
                        // apply writes in the background, unlike the synchronous commits used for
                        // the wipe.
                        editor.apply()
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.logError("Cache save error: ", e.message, "LoginActivity")
        }
    }
    if (saveOk && xtreamPasscode != null) {
        // A passcode that does not match the hex pattern leaves the stored fingerprint untouched.
        if (RegexUtils.matches("[a-f0-9]{64}", xtreamPasscode)) {
            // The 16 random bytes make the account hash differ on each save for the same login.
            // Base64.DEFAULT output ends with a newline, and that newline becomes part of the
            // salt.
            val saltBytes = ByteArray(16)
            SecureRandom().nextBytes(saltBytes)
            val salt = Base64.encodeToString(saltBytes, Base64.DEFAULT)
            val payload = JSONObject().put("salt", salt)
                .put(
                    "account",
                    ProvisioningFingerprint.sha256Hex(
                        JSONArray().put(salt).put(fallbackAuthSecret.trimEnd('/')).put(dnsServerCsv).put(password).toString()
                    )
                )
                .put("fingerprint", xtreamPasscode)
            val sealed = CryptoBox.encode(payload.toString())
            if (sealed != null) {
                // A "FB:" result is kept only in memory instead of being persisted.
                if (sealed.startsWith("FB:")) {
                    ProvisioningFingerprint.clear(this)
                    ProvisioningFingerprint.cachedPayload = payload.toString()
                } else {
                    ProvisioningFingerprint.cachedPayload = payload.toString()
                    getSharedPreferences("account_provisioning_fingerprint_v1", 0).edit()
                        .putString("sealed", sealed).commit()
                }
            }
        }
    }
    return saveOk
}
