/*
 * Reads JSON from a realtime database over HTTPS and hands recovery work to TimeoutEnrollmentJob
 * under a timeout. getFromDatabase checks the path, builds the URL with an auth query parameter,
 * and turns OkHttp's asynchronous callback into a cancellable suspension. fetch forwards to
 * fetchWithTimeout with mismatches disallowed, and fetchWithTimeout maps a timeout to
 * SplitRecoveryException. The companion holds the inline executor used by awaitTask and a
 * recursive JSON equality check.
 */
package app.core

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseUser
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import org.json.JSONObject

class FirebaseClient {
    /**
     * Redirects are not followed, so a response can come only from the host that was asked;
     * connect, read and whole-call limits are 5, 10 and 15 seconds.
     */
    private val client: okhttp3.Call.Factory = okhttp3.OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        .callTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    private val secure = true

    /**
     * Turns a Play services Task into a suspend call; a failed task that carries no exception of
     * its own resumes with an IllegalStateException instead.
     */
    private suspend fun <T> com.google.android.gms.tasks.Task<T>.awaitTask(): T = suspendCancellableCoroutine { c ->
        addOnCompleteListener(executor) { task ->
            if (task.isSuccessful) c.resume(task.result) else c.resumeWithException(task.exception ?: IllegalStateException())
        }
    }

    private suspend fun getFromDatabase(paired: String, response: String): JSONObject {
        // Only relative paths made of plain segments may reach the database.
        SplitRecoveryChecks.ensure(paired.length <= 512 && ".." !in paired && !paired.startsWith("/") && paired.split('/').all { it.isNotEmpty() && it.matches(Regex("[A-Za-z0-9_-]+")) })
        // For paired "users/u1" the path becomes users/u1.json on the fixed host, with response
        // sent as the auth query parameter.
        val url = HttpUrl.Builder()
            .scheme("https")
            .host("realtime-db.example")
            .addPathSegments(paired + ".json")
            .addQueryParameter("auth", response)
            .build()
        val request = okhttp3.Request.Builder()
            .url(url)
            .header("Cache-Control", "no-cache, no-store")
            .build()

        return suspendCancellableCoroutine { c ->
            val call = client.newCall(request)
            // Cancelling the coroutine cancels the HTTP call, which then reports through
            // onFailure, where the isActive check stops a second resume.
            c.invokeOnCancellation { call.cancel() }
            call.enqueue(object : okhttp3.Callback {
                override fun onFailure(call2: okhttp3.Call, e: java.io.IOException) {
                    if (c.isActive) c.resumeWithException(e)
                }
                override fun onResponse(call2: okhttp3.Call, r: okhttp3.Response) {
                    r.use { response2 ->
                        val body = response2.body?.string().orEmpty()
                        // Any non-2xx status fails without passing on the body's text.
                        if (!response2.isSuccessful) {
                            c.resumeWithException(IllegalStateException())
                        } else {
                            // A blank body or the literal null yields an empty object; malformed
                            // JSON resumes with the parse exception captured by runCatching.
                            c.resumeWith(runCatching { if (body.isBlank() || body == "null") JSONObject() else JSONObject(body) })
                        }
                    }
                }
            })
        }
    }

    /**
     * Same as fetchWithTimeout with allowMismatch fixed to false.
     */
    @Throws(SplitRecoveryException::class)
    suspend fun fetch(
        request: RecoveryRequest,
        metadata: SplitMetadata,
        capsuleId: String,
        session: RecoverySession,
        capsule: CapsuleRecord,
        primaryId: String,
        secondaryId: String,
        primaryApp: FirebaseApp,
        secondaryApp: FirebaseApp,
        user: FirebaseUser,
        observer: RecoveryProgressObserver,
        loadShare: ShareFetchTask
    ): SplitRecoveryProof = fetchWithTimeout(request, metadata, capsuleId, session, capsule, primaryId, secondaryId, primaryApp, secondaryApp, user, observer, loadShare, false)

    @Throws(SplitRecoveryException::class)
    suspend fun fetchWithTimeout(
        request: RecoveryRequest,
        metadata: SplitMetadata,
        capsuleId: String,
        session: RecoverySession,
        capsule: CapsuleRecord,
        primaryId: String,
        secondaryId: String,
        primaryApp: FirebaseApp,
        secondaryApp: FirebaseApp,
        user: FirebaseUser,
        observer: RecoveryObserver,
        loadShare: suspend () -> SplitShare,
        allowMismatch: Boolean
    ): SplitRecoveryProof = try {
        // The job runs on the IO dispatcher; a TimeoutCancellationException escaping it is handled
        // in the catch below.
        withContext(Dispatchers.IO) {
            TimeoutEnrollmentJob(metadata, primaryApp, secondaryApp, allowMismatch, request, primaryId, user, capsule, loadShare, this@FirebaseClient, secondaryId, capsuleId, observer, session)
        }
    } catch (timeout: TimeoutCancellationException) {
        // A timeout only becomes an error if the caller itself was not cancelled.
        currentCoroutineContext().ensureActive()
        throw SplitRecoveryException(4)
    }

    companion object {
        /**
         * Runs each task on the thread that submits it, so awaitTask's listener runs on whichever
         * thread completes the Task.
         */
        private val executor = java.util.concurrent.Executor { it.run() }

        @JvmStatic
        fun jsonEquals(left: JSONObject, right: JSONObject): Boolean {
            val keys = left.keySet()
            // Key sets must match exactly; an extra key on either side gives false.
            if (keys != right.keys().asSequence().toSet()) return false
            return keys.all { key ->
                val first = left.get(key)
                val second = right.get(key)
                // Nested objects are compared recursively, so {"a":{"b":1}} equals another such
                // object even though the inner JSONObject instances differ; other values use
                // equals.
                if (first is JSONObject && second is JSONObject) jsonEquals(first, second) else first == second
            }
        }
    }
}
