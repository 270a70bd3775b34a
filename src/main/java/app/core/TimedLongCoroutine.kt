/*
 * Runs LastSeenQuery with a four-second limit and yields null on timeout or on any exception other
 * than cancellation.
 */
package app.core

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class TimedLongCoroutine(private val context: Context) {
    suspend fun run() = try {
        withTimeoutOrNull(4_000, LastSeenQuery(context))
    } catch (e: CancellationException) { throw e } catch (cause: Exception) { null }
}
