package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IoTaskRunner {

    /**
     * The probe of hop [position] towards [key] runs on the IO dispatcher instead of the caller's
     * thread.
     */
    suspend fun invoke(key: String, position: Int): MtrProbeResult =
        withContext(Dispatchers.IO, NativeProbeTask(key, position, null) as suspend CoroutineScope.() -> MtrProbeResult)
}
