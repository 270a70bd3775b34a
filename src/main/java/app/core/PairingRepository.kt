package app.core

import app.core.SignedInUser as UserInfo
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Construction fails unless both apps' names, project IDs, application IDs and the database URL
 * match fixed expected values.
 */
class PairingRepository(app: FirebaseApp, app1: FirebaseApp) {

    companion object {
        val hex16Pattern = Pattern2("[a-f0-9]{16}")
        val hex32Pattern = Pattern2("[a-f0-9]{32}")
        val hex64Pattern = Pattern2("[a-f0-9]{64}")
        val hex12Pattern = Pattern2("[a-f0-9]{12}")
        val tokenPattern = Pattern2("[A-Za-z0-9_-]{1,128}")
        val callbackExecutor = ThreadPool2(3)
        val allowedKeys = setOf(
            "version", "pairId", "issuerUid", "receiverUid", "sessionId", 
            "sourceDigest", "grantCreatedAt", "grantApprovedAt", "receiverProof", 
            "sourceMac12", "receiverMac12", "sourceId16", "receiverId16", 
            "sourceDrmId", "receiverDrmId"
        )

        /**
         * Nested JSONObjects become nested maps; other values stay as JSONObject.get returns them.
         * Key order follows obj.keys().
         */
        @Throws(org.json.JSONException::class)
        fun toMap(obj: JSONObject): LinkedHashMap<String, Any?> {
            val map = LinkedHashMap<String, Any?>()
            obj.keys().forEach { key ->
                val value = obj.get(key)
                map[key] = if (value is JSONObject) toMap(value) else value
            }
            return map
        }

        fun buildParams(params: PairingParams): Map<String, Any?> {
            return mapOf(
                "version" to 1,
                "defaultUid" to params.binding.senderId,
                "namedUid" to params.binding.receiverId,
                "operationId" to params.target.start
            )
        }

        /**
         * Bindings match only when all eight fields are equal, so a different signature or
         * sequence number alone counts as a different grant.
         */
        fun sameGrant(a: PairingCapsuleBinding, b: PairingCapsuleBinding): Boolean {
            return a.pairingId == b.pairingId && a.role == b.role && a.senderId == b.senderId && 
                   a.receiverId == b.receiverId && a.sourceId == b.sourceId && a.targetId == b.targetId &&
                   a.signature == b.signature && a.sequenceNumber == b.sequenceNumber
        }
    }

    val appPair: FirebaseAppPair

    init {
        // The two FirebaseApp instances must be distinct.
        require(app != app1)
        val appName = app.name
        val pairingAppName = app1.name
        val projectId = app.options.projectId
        val pairingProjectId = app1.options.projectId
        val applicationId = app.options.applicationId
        val pairingApplicationId = app1.options.applicationId
        require(setOf("[DEFAULT]", "mooda-device-ownership-v1").contains(appName) && pairingAppName == "mooda-device-pairing-v1")
        require(projectId == "example-project-id" && pairingProjectId == "example-project-id" && !StringUtils3.isBlank(applicationId) && applicationId == pairingApplicationId)
        // A null from sanitizing, or any other value once trailing slashes are dropped, fails the check below.
        val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())?.trimEnd('/')
        require(dbUrl == "https://example-project-id-default-rtdb.example")
        appPair = FirebaseAppPair(app, app1)
    }

    /**
     * Codes: 4 for a user mismatch, 2 for permission denied, 5 for a missing field, 3 for a
     * timeout or any other error.
     */
    suspend fun resolveStatus(params: PairingParams, i: Int, map: Map<String, Any?>): EnrollmentResult {
        val user = findCurrentUser(i, params.binding) ?: return EnrollmentResult(4)

        if (i == 1) {
            // In mode 1 the email must be the context value for this role's key plus the fixed
            // domain.
            val key = if (params.binding.role == "source") "sourceMac12" else "receiverMac12"
            val expectedEmail = params.context.requireString(key) + "@example-app.example"
            if (user.email != expectedEmail) return EnrollmentResult(4)
        }

        return try {
            withContext(Dispatchers.IO) {
                PairingTimeoutCoroutine(map, this@PairingRepository, i, params, user).run()
            }
        } catch (e: TimeoutCancellationException) {
            // If the timeout came with outer cancellation, this rethrows instead of returning code
            // 3.
            currentCoroutineContext().ensureActive()
            EnrollmentResult(3)
        } catch (e: CancellationException) {
            throw e
        } catch (e: MissingFieldException) {
            EnrollmentResult(5)
        } catch (e: Exception) {
            // Permission denial is recognized either by the database's -3 error message or by a
            // plain Exception with exactly that text.
            val isPermissionDenied = (e is DatabaseException && e.message == DatabaseError.fromCode(-3).toException().message) ||
                                     (e.javaClass == Exception::class.java && e.message == "Permission denied")
            EnrollmentResult(if (isPermissionDenied) 2 else 3)
        }
    }

    /**
     * With i == 1 this checks the primary app against senderId; with any other value, the
     * secondary app against receiverId.
     */
    fun findCurrentUser(i: Int, binding: PairingCapsuleBinding): UserInfo? {
        val auth = FirebaseAuth.getInstance(if (i == 1) appPair.primary else appPair.secondary)
        val fbUser = auth.currentUser
        val userInfo = if (fbUser != null) UserInfo(1, fbUser.uid, fbUser.email, fbUser.isAnonymous) else null
        
        if (userInfo == null) return null

        val expectedUid = if (i == 1) binding.senderId else binding.receiverId
        if (userInfo.isAnonymous || userInfo.uid != expectedUid) return null
        
        val email = userInfo.email ?: return null
        if (!tokenPattern.matches(userInfo.uid)) return null
        
        if (i == 2 && !RegexUtils.matches("pair-v1-[a-f0-9]{32}@pair\\.example-app\\.example", email)) return null
        
        val otherAuth = FirebaseAuth.getInstance(if (i == 1) appPair.secondary else appPair.primary)
        val otherUser = otherAuth.currentUser
        val otherInfo = if (otherUser != null) UserInfo(1, otherUser.uid, otherUser.email, otherUser.isAnonymous) else null
        
        // The same uid signed in on both apps is rejected, so each app must hold a distinct
        // account.
        if (otherInfo?.uid == userInfo.uid) return null
        
        return userInfo
    }
}
