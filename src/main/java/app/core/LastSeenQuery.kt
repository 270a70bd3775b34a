/*
 * Registers a value listener on this device's lastSeenAt node and suspends until the continuation
 * handed to that listener is resumed, returning null early when the device key or database URL
 * fails sanitizing.
 */
package app.core

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Waits for the device's `lastSeenAt` value in Firebase; null when the device key
 * or the database URL cannot be sanitized.
 */
internal class LastSeenQuery(private val appContext: Context) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // A verified stored identity is preferred; one is built from the context only when none
        // loads.
        val identity = AppUtils2.loadVerifiedIdentity(appContext) ?: AppUtils2.buildDeviceIdentity(appContext)
        val deviceKey = InputSanitizer.sanitizeHexId(identity.mac12) ?: return null
        val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.firebaseDbUrl) ?: return null
        // Reads the path devices/<deviceKey>/lastSeenAt.
        val query = FirebaseDatabase.getInstance(dbUrl).getReference("devices").child(deviceKey).child("lastSeenAt")
        return suspendCancellableCoroutine<Any?> { continuation ->
            val listener = DimensionRange(12, query, continuation)
            query.addValueEventListener(listener)
            // On cancellation, the query and listener go to ConfigFetchTask along with the
            // cancellation cause.
            continuation.invokeOnCancellation { ConfigFetchTask(11, query, listener).invoke(it) }
        }
    }
}
