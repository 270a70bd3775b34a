package app.core

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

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
}
