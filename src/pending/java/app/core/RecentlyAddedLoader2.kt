package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores and displays the retrieved list of series that were added recently. */
suspend fun ModernSeriesFragment.loadRecentlyAdded(list: List<Series>) {
    // An empty list clears the row and skips loadFirstRow and the decoder call.
    if (list.isEmpty()) {
        cache["recently_added_week"] = emptyList()
        cachedGroups["recently_added_week"] = emptyList()
        rowsModel?.updateSeries("recently_added_week", emptyList())
        
        watchIds2("recently_added_week")
        showOverlay(false)
        return
    }

    cache["recently_added_week"] = list
    cachedGroups["recently_added_week"] = list
    rowsModel?.updateSeries("recently_added_week", list)

    watchIds2("recently_added_week")
    loadFirstRow()

    // The context is taken before suspending, while the fragment is still attached.
    val appContext = requireContext().applicationContext
    withContext(Dispatchers.IO) {
        ((PlaylistDecoder.instance))(appContext, list)
    }

    showOverlay(false)
}
