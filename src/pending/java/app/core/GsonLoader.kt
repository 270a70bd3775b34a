package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GsonLoader(
    private val context: Context,
    private val name: String,
    private val key: String,
    private val items: List<*>
) {
    suspend fun load() {
        // The store block runs on the IO dispatcher, and load suspends until it completes.
        withContext(Dispatchers.IO, JsonStoreBlock(context, name, key, items, null))
    }
}
