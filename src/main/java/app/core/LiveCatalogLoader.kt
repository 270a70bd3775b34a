package app.core

/**
 * Loads live categories and live streams with separate calls, so a failed or
 * unsuccessful call only leaves its own result null. Streams are mapped by
 * stream id to the set of their category ids.
 */
suspend fun loadLiveCatalog(
    cs: app.core.Credentials,
    cats: app.core.DashboardFragment,
): app.core.SelectedItem<List<app.core.Category>?, Map<Int, Set<String>>?> {
    val api = app.core.RetrofitProvider.getApi(cs.serverUrl)
    val catList: List<app.core.Category>? = kotlin.runCatching {
        val response = api.getCategories(cs.username, cs.password, "get_live_categories")
        // A non-successful response gives null, the same as a thrown exception.
        if (!response.isSuccessful) null
        else response.body()
    }.getOrNull()
    val streams: List<app.core.Channel2>? = kotlin.runCatching {
        val response = api.getLiveStreams(cs.username, cs.password, "get_live_streams")
        if (!response.isSuccessful) null
        else response.body()
    }.getOrNull()
    // When two streams share a streamId, associate keeps the last one.
    return SelectedItem(catList, streams?.associate { ch ->
        ch.streamId to parseStreamCategoryIds(ch)
    })
}

/**
 * Collects a stream's category id (skipped when blank) and its extra category ids.
 */
private fun parseStreamCategoryIds(ch: app.core.Channel2): Set<String> = buildSet {
    ch.categoryId?.takeIf { it.isNotBlank() }?.let { add(it) }
    // Extra ids pass through toInt() and toString(). This runs outside runCatching, so a failure
    // here propagates out of loadLiveCatalog.
    ch.categoryIds?.forEach { add(it.toString()) }
}
