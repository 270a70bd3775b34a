/*
 * Fetches the sports guide as JSON from an HTTPS endpoint built from AppHelper.preferenceSyncUrl,
 * checks that it parses, and stores it atomically in a cache file so it can be read back later
 * without the network. fetchGuide builds the URL, waits for the OkHttp call inside a cancellable
 * coroutine, then parses and writes the body on the IO dispatcher through parseGuideJson. load
 * turns the returned text into a GuideSnapshot, and loadCached reads back whatever that write step
 * last stored. Every request goes through the single client in the companion object.
 */
package app.core

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class GuideRepository(context: Context) {
    val cachePref = AtomicFile(File(context.cacheDir, "sports-guide-v1.json"))

    suspend fun fetchGuide(): String? {
        // A missing or unparseable URL, plain http, or a URL carrying a username or password all
        // end in the same IOException, so no request is sent.
        val baseUrl = AppHelper.preferenceSyncUrl?.toHttpUrlOrNull()
            ?.takeIf { it.isHttps && it.username.isEmpty() && it.password.isEmpty() }
            ?: throw IOException("Guide unavailable")

        val url = baseUrl.newBuilder()
            .addPathSegments("v1/sports-guide")
            .build()

        val req = Request.Builder()
            .url(url)
            .get()
            .build()

        // Runs the request asynchronously and cancels it when the coroutine is cancelled
        val body = suspendCancellableCoroutine<String> { cont ->
            val call = client.newCall(req)
            // The cancellation hook is registered before enqueue, so a cancel at any point after
            // this also cancels the HTTP call.
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on both branches; a non-2xx status such as 404
                    // becomes IOException("HTTP 404"), and a null body is passed on as an empty
                    // string.
                    response.use {
                        if (it.isSuccessful) {
                            cont.resume(it.body?.string().orEmpty())
                        } else {
                            cont.resumeWithException(IOException("HTTP ${it.code}"))
                        }
                    }
                }
            })
        }
        // The callback runs on an OkHttp thread, so parsing and the file write are moved onto the
        // IO dispatcher.
        return withContext(Dispatchers.IO) {
            parseGuideJson(body, this@GuideRepository)
        }
    }

    // The guide from the server (fetchGuide keeps it as the cache); a failure throws
    suspend fun load(): GuideSnapshot {
        val raw = fetchGuide() ?: throw IOException("Guide unavailable")
        // The body was already parsed once for validation before caching; it is parsed again here
        // to build the snapshot.
        return withContext(Dispatchers.IO) { SportsSnapshotParser.parseSportsSnapshot(raw) }
    }

    // The guide kept by the last load, null when there is none or it no longer parses
    suspend fun loadCached(): GuideSnapshot? = withContext(Dispatchers.IO) {
        try {
            // readFully throws when no guide has been written yet, and a parse failure also
            // throws; both are caught and give null.
            SportsSnapshotParser.parseSportsSnapshot(String(cachePref.readFully(), Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Connect may take 8 s and each read 12 s, but the whole call is capped at 20 s; one
         * client is shared by all instances.
         */
        val client = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .build()
    }
}

// A body that parses as a guide (else it throws) is written whole to the repository's cache file
private fun parseGuideJson(body: String, repository: GuideRepository): String {
    // The result is discarded; only the exception matters, so a body that fails to parse never
    // replaces the previous cache.
    SportsSnapshotParser.parseSportsSnapshot(body)
    val out = repository.cachePref.startWrite()
    try {
        out.write(body.toByteArray(Charsets.UTF_8))
        // AtomicFile writes to a separate file and swaps it in only on finishWrite; failWrite
        // drops the partial write and keeps the old file.
        repository.cachePref.finishWrite(out)
    } catch (e: IOException) {
        repository.cachePref.failWrite(out)
        throw e
    }
    return body
}
