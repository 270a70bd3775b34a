package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

internal class CatalogFileLoader(
    private val context: Context,
    private val forceRefresh: Boolean
) {
    suspend fun load(): List<Pack> {
        // The refreshed catalog is returned as is, so neither the files on disk nor
        // updateThemeIndex are used on that path.
        val catalogFile = File(ThemePackManager.getCatalogDir(context), "catalog-v5.json")
        if (forceRefresh) {
            try {
                return withContext(Dispatchers.IO) { ThemePackManager.persistLogosBlock(context) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic catch below does not turn it into a disk
                // fallback.
                throw e
            } catch (ignored: Exception) {
                // A failed refresh falls back to the catalog files already on disk
            }
        }
        // Newest catalog format first, older ones as fallback
        val f = listOf(
            catalogFile,
            File(ThemePackManager.getCatalogDir(context), "catalog-v4.json"),
            File(ThemePackManager.getCatalogDir(context), "catalog-v3.json"),
            File(ThemePackManager.getCatalogDir(context), "catalog-v2.json"),
            File(ThemePackManager.getCatalogDir(context), "catalog.json"),
        ).firstOrNull { it.exists() } ?: return emptyList()
        // The theme index is only updated from a catalog read from disk.
        return ThemePackManager.parseCatalog(f.readText(Charsets.UTF_8)).also {
            ThemePackManager.updateThemeIndex(context, it)
        }
    }
}
