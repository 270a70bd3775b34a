package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The paired client: this device's paired access (the pairing account's ID token, the link's
 * issuer and the account's uid) while it is linked, and the requests it sends to the pairing
 * service with it. One instance per process ([getInstance]).
 */
class PairingManager private constructor(@JvmField val context: Context) {
    /** Redirects are not followed, so the bearer token reaches only the pairing service. */
    @JvmField
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .build()

    /** The last access, kept until a minute before its token expires; a 401 drops it. */
    @Volatile
    @JvmField
    var cachedToken: AccessToken? = null

    private val mutex = Mutex()

    /** This device's paired access, or null while it is not linked. */
    suspend fun enroll(): AccessToken? = mutex.withLock {
        val manager = DevicePairingManager.forContext(context)
        if (!manager.isLinked()) {
            cachedToken = null
            return@withLock null
        }
        cachedToken?.let { if (it.expires - 60_000L > System.currentTimeMillis()) return@withLock it }
        val uid = manager.ensureUid()
        val user = manager.getPairingUser() ?: return@withLock null
        val result = DevicePairingManager.awaitTask(user.getIdToken(false))
        val token = result.token ?: return@withLock null
        val link = manager.linkInfo
        AccessToken(result.expirationTimestamp * 1000L, token, link?.code?.id, uid, link?.state == "active")
            .also { cachedToken = it }
    }

    /** Posts [body] to the pairing service's [path] with the paired access; an unpaired device throws. */
    suspend fun sendRequest(path: String, body: JSONObject): JSONObject {
        val access = enroll()?.takeIf { it.paired } ?: throw IllegalStateException("Not paired")
        @Suppress("UNCHECKED_CAST")
        val request = PairedDeviceRequest(path, access.token, body, this, null) as suspend CoroutineScope.() -> Any?
        return withContext(Dispatchers.IO, request) as JSONObject
    }

    companion object {
        @Volatile
        private var instance: PairingManager? = null

        @JvmStatic
        fun getInstance(context: Context): PairingManager =
            instance ?: synchronized(this) {
                instance ?: PairingManager(context.applicationContext ?: context).also { instance = it }
            }

        /** Paired now: the link is active (no token is fetched). */
        @JvmStatic
        fun isPaired(context: Context): Boolean {
            val manager = DevicePairingManager.forContext(context)
            return manager.isLinked() && manager.getLinkState() == "active"
        }
    }
}
