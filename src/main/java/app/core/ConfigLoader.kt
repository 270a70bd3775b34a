/*
 * Runs a MovieListFetcher built from the context, type, code and entries as a coroutine block on
 * the IO dispatcher, and load suspends until that block finishes.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConfigLoader(
    private val context: Context,
    private val type: String,
    private val code: String,
    private val entries: List<*>,
) {
    suspend fun load() {
        val gson = VodCatalogDiskCache.gson
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, MovieListFetcher(context, type, code, entries, null) as suspend CoroutineScope.() -> Any?)
    }
}
