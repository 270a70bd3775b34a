package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IoWorker(
    private val context: Context
) {
    /**
     * Runs on Dispatchers.IO, so main-thread callers do not block.
     */
    suspend fun run(): List<Pack> = withContext(Dispatchers.IO) {
            ThemePackManager.persistLogosBlock(context)
        }
}
