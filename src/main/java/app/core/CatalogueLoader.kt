package app.core

import android.content.Context
import com.renmerix.mooda.tv.utils.MovieListType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Reads the account's film list snapshot; null when it is missing, unreadable or too old. */
class CatalogueLoader(
    private val context: Context,
    private val serverUrl: String,
    private val username: String,
    private val allowExpired: Boolean
) {
    fun invoke(scope: CoroutineScope): List<Film>? =
        VodCatalogDiskCache.loadSnapshot<List<Film>>(context, "movies", serverUrl, username, MovieListType().type, allowExpired) {
            scope.ensureActive()
        }
}

/** The projection reads the same film snapshot. */
typealias CatalogueProjectionLoader = CatalogueLoader
