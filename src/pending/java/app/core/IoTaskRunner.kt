package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IoTaskRunner(
    private val key: String,
    private val position: Int,
) {

    /**
     * The probe runs on the IO dispatcher instead of the caller's thread.
     */
    suspend fun run() = withContext(Dispatchers.IO) { AppHelper.probeStream(key, position) }
}
