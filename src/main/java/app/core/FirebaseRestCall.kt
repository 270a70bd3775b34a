/*
 * Runs one REST request against a Firebase Realtime Database URL on whatever thread calls run,
 * then hands the outcome to the callback on the main thread. The condition is checked before the
 * request is built and again just before it is sent; if it is false, run returns and the callback
 * never fires. The shared client may send https requests to a server named in a system property or
 * environment variable. A success delivers an ItemRecord with the status and parsed body, and any
 * exception delivers a Failure2.
 */
package app.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.core.NetworkLogger.mediaType as jsonMediaType
import okhttp3.OkHttpClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class FirebaseRestCall(
    private val condition: kotlin.Function0<Boolean>,
    private val url: String,
    private val path: String,
    private val authToken: String,
    private val body: JSONObject?,
    // 1 GET, 2 PUT, 3 PATCH, 4 POST, 5 DELETE
    private val method: Int,
    private val tag: String,
    private val callback: ValueFunction
) : java.lang.Runnable {
    override fun run() {
        try {
            if (!condition.invoke()) return
            val base =
                url.toHttpUrlOrNull() ?: throw IllegalArgumentException("invalid_firebase_rest_url")
            // addPathSegments splits path on slashes, so "users/42" becomes /users/42.json after
            // any path already in url.
            val target =
                base.newBuilder()
                    .addPathSegments("$path.json")
                    .addQueryParameter("auth", authToken)
                    .build()
            val request =
                Request.Builder()
                    .url(target)
                    .header("Accept", "application/json")
            val payload = body?.toString()?.toRequestBody(jsonMediaType)
            // A value outside 1 to 5 matches no branch, so the builder's default GET is used.
            when (method) {
                1 -> request.get()
                // Without a body, PUT sends the literal null, and PATCH and POST send an empty
                // object.
                2 -> request.put(payload ?: "null".toRequestBody(jsonMediaType))
                3 -> request.patch(payload ?: "{}".toRequestBody(jsonMediaType))
                4 -> request.post(payload ?: "{}".toRequestBody(jsonMediaType))
                5 -> request.delete()
            }
            if (!condition.invoke()) return
            // use closes the response even when one of the status checks below throws.
            client.newCall(request.build()).execute().use { response ->
                val text =
                    response.body?.string()?.trim().orEmpty()
                // These throws, and the error calls below, are caught and delivered as Failure2.
                if (response.code == 401 || response.code == 403) throw SecurityException("firebase_rest_permission_denied")
                if (!response.isSuccessful) error("firebase_rest_http_${response.code}")
                if (method == 1 && text.isEmpty()) error("firebase_rest_empty_read")
                // An empty or "null" body gives a null object. A body that is not a JSON object
                // makes JSONObject throw, and that is reported as Failure2.
                deliver(
                    callback,
                    ItemRecord(
                        response.code,
                        text.takeUnless { it.isEmpty() || it == "null" }?.let(::JSONObject)
                    )
                )
            }
        } catch (error: java.lang.Exception) {
            // This name is used only for the log line.
            val operation =
                when (method) {
                    1 -> "GET"
                    2 -> "PUT"
                    3 -> "PATCH"
                    4 -> "POST"
                    5 -> "DELETE"
                    else -> "null"
                }
            Log.w("FirebaseRestTransport", "Firebase REST $operation $tag failed", error)
            deliver(callback, Failure2(error))
        }
    }

    companion object {
        /**
         * The transport's own client; each call runs on the caller's worker thread. Where the
         * setting firebase.database.server names this machine's database (as for the database
         * SDK), the calls to the database's https host go there, with that host as `ns`.
         */
        private val client = OkHttpClient.Builder().addInterceptor { chain ->
            val server = (System.getProperty("firebase.database.server") ?: System.getenv("FIREBASE_DATABASE_SERVER"))?.toHttpUrlOrNull()
            val url = chain.request().url
            chain.proceed(if (server == null || !url.isHttps) chain.request() else chain.request().newBuilder()
                .url(url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).addQueryParameter("ns", url.host).build()).build())
        }.build()

        /** Hands the outcome (an ItemRecord, or Failure2 for an error) to [callback] on the main thread. */
        private fun deliver(callback: ValueFunction, outcome: Any) {
            // The callback runs later, after run has already returned.
            Handler(Looper.getMainLooper()).post { callback.invoke(outcome) }
        }
    }
}
