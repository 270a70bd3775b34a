package app.core

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Pairs this device with an account through the pairing Firebase app: holds the pairing app, its
 * auth and Realtime Database, the stored pairing credentials and the locks every pairing step takes.
 * One instance per process (see [forContext]); [firebaseApp] is set only for an emulator project.
 */
class DevicePairingManager(context: Context, @JvmField val firebaseApp: FirebaseApp? = null) {
    @JvmField
    val context: Context = context.applicationContext ?: context

    /** Taken before [pairingMutex] wherever both are held. */
    val sessionMutex = Mutex()
    val pairingMutex = Mutex()

    /** Counts the auth calls still running; a busy queue stops the split and cleanup checks. */
    val requestQueue = PlayerGuard()

    /** The ownership app (FirebaseProvider kind 2), read by the ownership database. */
    @JvmField
    val secondaryAppHolder: Lazy<FirebaseApp> = lazy { FirebaseProvider(this, 2).invoke() as FirebaseApp }

    private val pairingApp by lazy { FirebaseProvider(this, 0).invoke() as FirebaseApp }
    private val database by lazy { FirebaseProvider(this, 1).invoke() as FirebaseDatabase }

    /** Stored pairing credentials: pair_email, pair_password, identity_pending, link, link_state. */
    val prefs: SharedPreferences
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getFirebaseApp(): FirebaseApp = pairingApp

    fun getFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance(getFirebaseApp())

    fun getDatabase(): FirebaseDatabase = database

    fun getPairingUser(): FirebaseUser? = getFirebaseAuth().currentUser

    /** This device's verified identity (mac12, id16, drm id); throws when none was stored. */
    fun getDeviceIdentity(): DeviceIds = checkNotNull(AppUtils2.loadVerifiedIdentity(context))

    /** "active" after a link was written, "revoked" once it was withdrawn, else null. */
    fun getLinkState(): String? = prefs.getString("link_state", null)

    /** Linked: the stored pairing account is the one signed in, and its identity is settled. */
    fun isLinked(): Boolean {
        val email = prefs.getString("pair_email", null) ?: return false
        if (prefs.getBoolean("identity_pending", false)) return false
        val user = getPairingUser() ?: return false
        return !user.isAnonymous && user.email == email
    }

    /** A pairing is stored or under way: any of the pairing keys is present. */
    fun hasPairingState(): Boolean {
        val p = prefs
        return STATE_KEYS.any { p.contains(it) }
    }

    /**
     * Signs the pairing account in and returns the panel login the pairing stored. A revoked link,
     * a device that is not linked or a missing login throws [PairingException].
     */
    suspend fun awaitReady(): Credentials {
        if (getLinkState() == "revoked") throw PairingException(AuthError.REVOKED)
        ensureUid()
        if (!isLinked()) throw PairingException(AuthError.NOT_FOUND)
        return PairingCredentialStore.loadCredentials(context) ?: throw PairingException(AuthError.NOT_FOUND)
    }

    fun getInstallationRef(uid: String): DatabaseReference =
        getDatabase().getReference("devicePairingV1/installations/$uid")

    fun getSessionRef(sessionId: String): DatabaseReference =
        getDatabase().getReference("devicePairingV1/sessions/$sessionId")

    /**
     * Uid of the pairing account: the signed-in user when it is the stored one, else a sign-in
     * with the stored pair_email and pair_password. Throws when no credentials are stored.
     */
    suspend fun ensureUid(): String {
        val auth = getFirebaseAuth()
        val email = prefs.getString("pair_email", null)
        auth.currentUser?.let { if (email == null || it.email == email) return it.uid }
        val password = prefs.getString("pair_password", null)
        check(email != null && password != null) { "No pairing account stored" }
        return checkNotNull(awaitTask(auth.signInWithEmailAndPassword(email, password)).user).uid
    }

    fun devicesRef(mac12: String): DatabaseReference =
        getDatabase().getReference("devicePairingV1/linksByMac/$mac12")

    /**
     * SHA-256 hex of the stored pairing keys. With [cleared] the three credential keys are left out,
     * giving the state the split cleanup leaves behind.
     */
    fun serializeState(cleared: Boolean): String {
        val p = prefs
        val json = JSONObject()
        for (key in if (cleared) STATE_KEYS.drop(3) else STATE_KEYS) {
            if (p.contains(key)) json.put(key, p.all[key]?.toString())
        }
        return sha256Hex(json.toString())
    }

    companion object {
        private const val PREFS_NAME = "mooda_device_pairing_v1"

        // The three credential keys first: serializeState(true) leaves them out.
        private val STATE_KEYS = listOf("pair_email", "pair_password", "identity_pending", "link", "link_state")

        @Volatile
        private var instance: DevicePairingManager? = null

        @JvmStatic
        fun forContext(context: Context): DevicePairingManager =
            instance ?: synchronized(this) {
                instance ?: DevicePairingManager(context).also { instance = it }
            }

        /** Suspends until the task completes; its failure is rethrown. */
        suspend fun <T> awaitTask(task: Task<T>): T {
            if (task.isComplete) {
                task.exception?.let { throw it }
                if (task.isCanceled) throw java.util.concurrent.CancellationException("Task cancelled")
                @Suppress("UNCHECKED_CAST")
                return task.result as T
            }
            return suspendCancellableCoroutine { cont ->
                task.addOnCompleteListener { done ->
                    val error = done.exception
                    when {
                        error != null -> cont.resumeWithException(error)
                        done.isCanceled -> cont.cancel()
                        else -> @Suppress("UNCHECKED_CAST") cont.resume(done.result as T)
                    }
                }
            }
        }

        /** SHA-256 hex of the user's identity, to tell later whether the signed-in user changed. */
        @JvmStatic
        fun digestOf(user: FirebaseUser): String {
            val json = JSONObject()
                .put("uid", user.uid)
                .put("email", user.email ?: JSONObject.NULL)
                .put("anonymous", user.isAnonymous)
            return sha256Hex(json.toString())
        }

        private fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
