/*
 * Returns the account's maximum connection count, reusing a limit cached in shared preferences
 * when the stored fingerprint matches the current credentials and the last check is at most five
 * minutes old. Otherwise it asks the panel on the IO dispatcher and saves the new limit. Missing
 * credentials, a bad cached value or an unusable reply each throw PairingException.
 */
package app.core

import android.content.Context
import app.core.IndexMath.saveMembershipLimit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkMembershipLimit(context: Context): Int {
    val account = PairingCredentialStore.loadCredentials(context) ?: throw PairingException(AuthError.NO_MEMBERSHIP)
    val p = context.getSharedPreferences("mooda_playback_limit", Context.MODE_PRIVATE)
    // Joining server, username and password with a NUL separator and hashing them means a change
    // to any one field makes the cached limit stale.
    val fingerprint = CryptoUtils.hash(listOf(account.serverUrl, account.username, account.password).joinToString("\u0000"))
    // A cached limit for the same account is trusted for five minutes.
    val cached = p.getString("membership", null) == fingerprint && System.currentTimeMillis() - p.getLong("checked", 0L) in 0L..300000L
    // A fresh cache entry whose limit is missing or negative throws instead of falling back to the
    // network.
    val cachedLimit = if (cached) p.getInt("limit", -1).takeIf { it >= 0 } ?: throw PairingException(AuthError.CONNECTION) else null
    if (cachedLimit != null) return cachedLimit
    val response = withContext(Dispatchers.IO) { uploadProfile(account) }
    // The limit is kept only for a successful response with a non-negative integer, e.g. "3" gives
    // 3, while "-1" or "unlimited" throws CONNECTION.
    val limit = response.body()?.userInfo?.maxConnections?.toIntOrNull()?.takeIf { response.isSuccessful && it >= 0 }
        ?: throw PairingException(AuthError.CONNECTION)
    saveMembershipLimit(context, account.username, account.password, account.serverUrl, limit.toString())
    return limit
}

/** The panel's account and server info for [account] (player_api.php without an action). */
private suspend fun uploadProfile(account: Credentials) =
    RetrofitProvider.getApi(account.serverUrl).getPanelInfo(account.username, account.password)
