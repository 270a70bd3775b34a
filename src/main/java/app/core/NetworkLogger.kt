package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONObject

/**
 * The Firebase REST transport's shared state: the JSON body type of its requests and which way
 * the database is reached (the realtime SDK, or REST when the SDK's connection probe fails).
 */
object NetworkLogger {
    @JvmField
    val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /** UNKNOWN until the first probe has decided; later logins reuse the answer. */
    @JvmField
    @Volatile
    var resolvedSource: AuthSource = AuthSource.UNKNOWN

    /** Keeps [source] as the resolved one and hands it on to [callback]. */
    @JvmStatic
    fun applySource(source: AuthSource, callback: (AuthSource) -> Unit) {
        resolvedSource = source
        callback(source)
    }

    /**
     * Hands [response] to [callback] on the main thread, as ViewAction's kind 11 does (the config
     * read's answer, a failure's included).
     */
    @JvmStatic
    fun log(callback: (ConfigResponse) -> Unit, response: ConfigResponse) {
        Handler(Looper.getMainLooper()).post { callback.invoke(response) }
    }

    /** The REST reads run here, one after another, off the main thread. */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Reads [ref] of the database at [timeoutMillis] (the base URL) with the ID [token] through
     * FirebaseRestCall, while [shouldCompose] holds. [handleConnectionFailure] gets, on the main
     * thread, a Result holding the ItemRecord, or a Failure2 when the read failed. Java calls it
     * requestConfig (ThresholdFilter's "constants" read).
     */
    @JvmStatic
    @JvmName("requestConfig")
    fun request(
        timeoutMillis: String,
        token: String,
        ref: String,
        shouldCompose: () -> Boolean,
        // Any? rather than Unit, so that ValueFunctions (ThresholdFilter, TaskLambda) fit too.
        handleConnectionFailure: (Result) -> Any?,
    ) = send(timeoutMillis, token, ref, 1, null, shouldCompose, handleConnectionFailure)

    /**
     * The same call with another [method] (FirebaseRestCall's 1 GET .. 5 DELETE) and a JSON [body]:
     * the device registration's PATCH (patchDeviceMerge).
     */
    @JvmStatic
    fun send(
        baseUrl: String,
        token: String,
        ref: String,
        method: Int,
        body: JSONObject?,
        shouldProceed: () -> Boolean,
        callback: (Result) -> Any?,
    ) {
        executor.execute(
            FirebaseRestCall(shouldProceed, baseUrl, ref, token, body, method, ref) { outcome ->
                callback(Result(outcome))
            }
        )
    }
}
