/*
 * Runs LoadCatalogMap with the context and credentials on the IO dispatcher and returns its result
 * to the suspended caller.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfigLoader2(
    private val context: Context,
    private val settings: Credentials,
) {
    suspend fun load(): Any? {
        return withContext(Dispatchers.IO) {
            LoadCatalogMap(context, settings)
        }
    }
}
