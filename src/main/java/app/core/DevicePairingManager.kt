package app.core

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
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
    @JvmField
    val requestQueue = PlayerGuard()

    /** Runs the pairing work that outlives a screen, such as withdrawing a dismissed dialog's session. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Set once the enrollment repair was tried (pollPairing tries it once per process). */
    val started = AtomicBoolean(false)

    /** Held by the stale-session sweep (PairingCleaner); [lastActivityAt] is its last full pass. */
    val linkMutex = Mutex()

    @Volatile
    var lastActivityAt = 0L

    /** The ownership app (FirebaseProvider kind 2), read by the ownership database. */
    @JvmField
    val secondaryAppHolder: Lazy<FirebaseApp> = lazy { FirebaseProvider(this, 2).invoke() as FirebaseApp }

    /** Code-free enrollment of this device's installation (FirebaseProvider's enroller). */
    val sessionRepository by lazy { FirebaseProvider(this, 4).invoke() as PairingEnroller }

    private val pairingApp by lazy { FirebaseProvider(this, 0).invoke() as FirebaseApp }
    private val pairingDatabase by lazy { FirebaseProvider(this, 1).invoke() as FirebaseDatabase }

    /** Stored pairing credentials: pair_email, pair_password, identity_pending, link, link_state. */
    val prefs: SharedPreferences
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getFirebaseApp(): FirebaseApp = pairingApp

    fun getFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance(getFirebaseApp())

    fun getDatabase(): FirebaseDatabase = pairingDatabase

    fun getPairingUser(): FirebaseUser? = getFirebaseAuth().currentUser

    /** This device's verified identity (mac12, id16, drm id); throws when none was stored. */
    fun getDeviceIdentity(): DeviceIds = checkNotNull(AppUtils2.loadVerifiedIdentity(context))

    /** "active" after a link was written, "revoked" once it was withdrawn, else null. */
    fun getLinkState(): String? = prefs.getString("link_state", null)

    /**
     * Linked: an active link is stored (finishLinking's "link" and "link_state"), and the stored
     * pairing account, its identity settled, is the one signed in. An account alone is not a link.
     */
    fun isLinked(): Boolean {
        if (getLinkState() != "active" || linkInfo == null) return false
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
     * a device that is not linked or a missing login throws [PairingException]. A link to another
     * account holds while this installation's activePair still names it: the issuer's remove
     * clears it, and the link is then revoked as MultiTask's unlink leaves it.
     */
    suspend fun awaitReady(): Credentials {
        if (getLinkState() == "revoked") throw PairingException(AuthError.REVOKED)
        val uid = ensureUid()
        if (!isLinked()) throw PairingException(AuthError.NOT_FOUND)
        val link = checkNotNull(linkInfo).code
        if (link.id != uid) {
            val pair = ActivePairLoader(this, uid).load()
            if (pair?.child("issuer")?.value != link.id || pair.child("session").value != link.hash) {
                check(prefs.edit().remove("link").putString("link_state", "revoked").commit())
                throw PairingException(AuthError.REVOKED)
            }
        }
        return PairingCredentialStore.loadCredentials(context) ?: throw PairingException(AuthError.NOT_FOUND)
    }

    fun getInstallationRef(uid: String): DatabaseReference =
        getDatabase().getReference("devicePairingV1/installations/$uid")

    fun getSessionRef(sessionId: String): DatabaseReference =
        getDatabase().getReference("devicePairingV1/sessions/$sessionId")

    /**
     * Uid of the pairing account: the signed-in user when it is the stored one, else a sign-in
     * with the stored pair_email and pair_password. A device with nothing stored gets its own
     * account, the form the pairing's readers check: pair-v1-<32 hex>@pair.<the domain of the
     * device accounts (NativeUtils.generateFirebaseEmail)>, with a random password. It is stored
     * with identity_pending first and created at its first sign-in, which settles it.
     */
    suspend fun ensureUid(): String = accountMutex.withLock {
        val auth = getFirebaseAuth()
        val p = prefs
        val stored = p.getString("pair_email", null)
        auth.currentUser?.let { if (stored == null) return@withLock it.uid }
        if (stored == null) {
            val domain = NativeUtils.generateFirebaseEmail(getDeviceIdentity().mac12)?.substringAfter('@')
            checkNotNull(domain) { "No device account domain" }
            check(
                p.edit().putString("pair_email", "pair-v1-${randomHex(16)}@pair.$domain")
                    .putString("pair_password", randomHex(16)).putBoolean("identity_pending", true).commit()
            )
        }
        val email = checkNotNull(p.getString("pair_email", null))
        val user = auth.currentUser?.takeIf { it.email == email } ?: run {
            val password = p.getString("pair_password", null)
            check(password != null) { "No pairing account stored" }
            try {
                awaitTask(auth.signInWithEmailAndPassword(email, password))
            } catch (e: FirebaseAuthException) {
                // A pending account that does not exist yet is created, as the device accounts are.
                if (!p.getBoolean("identity_pending", false) ||
                    (e !is FirebaseAuthInvalidUserException && e !is FirebaseAuthInvalidCredentialsException)
                ) {
                    throw e
                }
                awaitTask(auth.createUserWithEmailAndPassword(email, password))
            }.user
        }
        if (p.getBoolean("identity_pending", false)) check(p.edit().remove("identity_pending").commit())
        checkNotNull(user).uid
    }

    /** Held while [ensureUid] reads or makes the pairing account, so one device makes one account. */
    private val accountMutex = Mutex()

    /** Either pairing lock is held: a pairing step is under way. */
    fun isLocked(): Boolean = sessionMutex.isLocked || pairingMutex.isLocked

    /** The pairing account's identity (its stored email); null while none is stored or, when [settled], while it is still pending. */
    fun currentIdentity(settled: Boolean): String? {
        val p = prefs
        if (settled && p.getBoolean("identity_pending", false)) return null
        return p.getString("pair_email", null)
    }

    /** The stored link: "link" holds the issuing uid and the session id, "link_state" its state. */
    val linkInfo: Link?
        get() {
            val p = prefs
            val link = p.getString("link", null) ?: return null
            val parts = link.split('/')
            if (parts.size != 2) return null
            return Link(ConfigDigest(parts[0], parts[1], ""), p.getString("link_state", null) ?: "active")
        }

    /**
     * Opens a pairing session for this device under the pairing account: a pending entry at
     * sessions/uid/sessionId that expires after two minutes. The account that scans its code
     * approves it, and [finishLinking] stores the link.
     */
    suspend fun createSession(): Invitation {
        val uid = ensureUid()
        val deviceId = getDeviceIdentity().id16
        // 32 random bytes as lowercase hex: the 64-character session code PairingSessionCheck2 takes.
        val sessionId = randomHex(32)
        val ref = getSessionRef("$uid/$sessionId")
        awaitTask(
            ref.setValue(
                mapOf(
                    "version" to 1,
                    "createdAt" to ServerValue.TIMESTAMP,
                    "expiresAt" to System.currentTimeMillis() + SESSION_TTL_MS,
                    "status" to "pending",
                    "deviceId" to deviceId
                )
            )
        )
        return Invitation(ConfigDigest(uid, sessionId, deviceId), ref)
    }

    /** Approves every pending session of the pairing account (the approve button on this device). */
    fun approveAll() {
        scope.launch {
            val uid = ensureUid()
            val sessions = awaitTask(getDatabase().getReference("devicePairingV1/sessions/$uid").get())
            val updates = HashMap<String, Any?>()
            for (session in sessions.children) {
                if (session.child("status").getValue(String::class.java) == "pending") {
                    updates["${session.key}/status"] = "approved"
                }
            }
            if (updates.isNotEmpty()) {
                awaitTask(getDatabase().getReference("devicePairingV1/sessions/$uid").updateChildren(updates))
            }
        }
    }

    /** Withdraws a session this device showed and nobody approved. */
    suspend fun cancelInvitation(sessionId: String) {
        removeSessionRecords(ensureUid(), sessionId, null, null)
    }

    /**
     * Runs [block] under the session lock once [verify] accepted the signed-in pairing user, with
     * the source restore's fence revision read after the check and whether the user was verified.
     */
    suspend fun runIdentityAction(verify: suspend (FirebaseUser) -> Unit, block: (Long, Boolean) -> Unit) =
        sessionMutex.withLock {
            verify(checkNotNull(getPairingUser()))
            block(RestoreFence.open(context).committedRevision, true)
        }

    /** The shown session belongs to the signed-in pairing account. */
    suspend fun authCheck(invitation: Invitation) {
        if (ensureUid() != invitation.code.id) throw PairingException(AuthError.IDENTITY)
    }

    /**
     * Takes the login the approving device left once the session was approved: the approval names
     * the issuing account, whose session under sessions/issuer/sessionId holds the sourceDigest the
     * source config must hash to; its panel login is stored as this device's. The issuer's session
     * turns "active" with this device as its receiver (uid, mac12, id16, drmId, name), linksByMac
     * and this installation's activePair point back to it, and the shown session goes; "link" names
     * the issuing uid and session, "link_state" turns "active". A session that is not approved
     * throws [PairingException].
     */
    suspend fun finishLinking(operation: Invitation) {
        val snapshot = awaitTask(operation.ref.get())
        when (snapshot.child("status").getValue(String::class.java)) {
            "approved" -> Unit
            "revoked" -> throw PairingException(AuthError.REVOKED)
            else -> throw PairingException(AuthError.NOT_FOUND)
        }
        val issuer = snapshot.child("issuer").getValue(String::class.java) ?: throw PairingException(AuthError.NOT_FOUND)
        val sessionId = operation.code.hash
        val session = awaitTask(getSessionRef("$issuer/$sessionId").get())
        val config = awaitTask(
            getDatabase().getReference("devicePairingV1/sourceConfigs/$issuer/$sessionId").get()
        ).getValue(String::class.java) ?: throw PairingException(AuthError.NOT_FOUND)
        if (ConfigDigest.of(config) != session.child("sourceDigest").getValue(String::class.java)) {
            throw PairingException(AuthError.NOT_FOUND)
        }
        val login = JSONObject(config)
        if (!PairingCredentialStore.saveCredentials(
                context, login.getString("username"), login.getString("password"),
                login.getString("serverUrl"), login.optString("userAgent").ifEmpty { null }
            )
        ) {
            throw PairingException(AuthError.NOT_FOUND)
        }
        // This device keeps its own pairing account: the receiver's uid differs from the issuer's.
        val uid = ensureUid()
        val identity = getDeviceIdentity()
        val receiver = mapOf(
            "uid" to uid,
            "mac12" to identity.mac12,
            "id16" to identity.id16,
            "drmId" to identity.drmFull,
            "name" to (android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL).take(100)
        )
        val pair = mapOf("issuer" to issuer, "session" to sessionId)
        awaitTask(
            getDatabase().getReference("devicePairingV1").updateChildren(
                mapOf(
                    "sessions/$issuer/$sessionId/status" to "active",
                    "sessions/$issuer/$sessionId/receiver" to receiver,
                    "linksByMac/${identity.mac12}" to pair + ("uid" to uid),
                    "installations/$uid/activePair" to pair,
                    "sessions/${operation.code.id}/$sessionId" to null
                )
            )
        )
        prefs.edit()
            .putString("link", "$issuer/$sessionId")
            .putString("link_state", "active")
            .apply()
    }

    /**
     * Removes a session and its source config in one multi-path update. A session the caller
     * still shows ([currentSessionCode]) is kept; with [deviceId], that installation's activePair
     * is cleared with it.
     */
    suspend fun removeSessionRecords(uid: String, sessionCode: String, currentSessionCode: String?, deviceId: String?) {
        if (sessionCode == currentSessionCode) return
        val updates = HashMap<String, Any?>()
        updates["sessions/$uid/$sessionCode"] = null
        updates["sourceConfigs/$uid/$sessionCode"] = null
        if (deviceId != null) updates["installations/$deviceId/activePair"] = null
        awaitTask(getDatabase().getReference("devicePairingV1").updateChildren(updates))
    }

    /** Runs [block] up to three times, waiting longer after each failure; [tag] names the call in the log. */
    suspend fun <T> callWithRetry(tag: String, block: suspend () -> T): T {
        var attempt = 0
        while (true) {
            try {
                return block()
            } catch (e: java.util.concurrent.CancellationException) {
                throw e
            } catch (e: Exception) {
                if (++attempt >= 3) throw e
                android.util.Log.w("DevicePairing", "$tag failed, retrying: ${e.javaClass.simpleName}")
                delay(500L * attempt)
            }
        }
    }

    /**
     * Runs [block] under the session lock once the signed-in pairing user is [uid] (or the
     * [replacedUid] it replaces), the stored pairing state still hashes to [replacedDigest] when
     * one is given, and [verify] accepted [user].
     */
    suspend fun <T> withSessionLock(
        uid: String,
        user: FirebaseUser,
        replacedUid: String?,
        replacedDigest: String?,
        verify: suspend (FirebaseUser) -> Unit,
        block: suspend () -> T
    ): T = sessionMutex.withLock {
        val current = getPairingUser()
        check(current == null || current.uid == uid || current.uid == replacedUid)
        if (replacedDigest != null) check(serializeState(false) == replacedDigest)
        verify(user)
        block()
    }

    /** Enrolls the signed-in pairing account's installation again (pollPairing does it once per process). */
    suspend fun repairEnrollment() = sessionRepository.attemptStore(ensureUid())

    /** This device's installation under the pairing account. */
    suspend fun getInstallationId(): Installation = Installation(ensureUid(), getDeviceIdentity())

    /**
     * Registers the installation (DeviceRegistration) unless its entry already names this device.
     * The registration replaces the entry, so a receiver's activePair (finishLinking) is written back.
     */
    suspend fun tryLink(installation: Installation) {
        val ref = getInstallationRef(installation.uid)
        val entry = awaitTask(ref.get())
        if (entry.child("id16").getValue(String::class.java) == installation.identity.id16) return
        DeviceRegistration(this, ref, installation.identity).register()
        entry.child("activePair").value?.let { awaitTask(ref.child("activePair").setValue(it)) }
    }

    /** The installation of [uid] is registered in the database. */
    suspend fun hasSession(uid: String): Boolean = awaitTask(getInstallationRef(uid).get()).exists()

    /** Reads [ref] once. */
    suspend fun awaitSingleValue(ref: com.google.firebase.database.Query): DataSnapshot =
        suspendCancellableCoroutine { cont ->
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) = cont.resume(snapshot)
                override fun onCancelled(error: DatabaseError) = cont.resumeWithException(error.toException())
            })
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

    /**
     * The recovery code of a pairing step: SHA-256 hex of the pairing keys' state and the stored
     * login's binding state, so a change to either after the step was prepared is seen.
     */
    fun hashState(binding: Configuration2): String =
        sha256Hex(serializeState(false) + "\n" + binding.userId)

    companion object {
        private const val PREFS_NAME = "mooda_device_pairing_v1"

        // A pairing session waits two minutes for approval.
        private const val SESSION_TTL_MS = 120_000L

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

        private fun randomHex(bytes: Int): String =
            ByteArray(bytes).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

        private fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
