/*
 * Returns dashboard category lists, using the list already held in combinedState and asking the
 * panel only when that list is empty. A failed request, a null body or a body that is not a list
 * all become an empty list.
 */
package app.core

suspend fun fetchVodCategories(policy: DashboardFragment, api: ApiService, config: Credentials): List<*> {
    val combinedState = policy.combinedState.first as List<*>
    if (combinedState.isNotEmpty()) return combinedState

    // The action string selects VOD categories; the cast sits inside runCatching, so a non-list
    // body yields null.
    val result = runCatching { api.getCategories(config.username, config.password, "get_vod_categories").body() as List<*>? }.getOrNull()
    return result ?: emptyList<Any>()
}

/** The series counterpart: the dashboard's series categories (combinedState.second) or the panel's. */
suspend fun fetchSeriesCategories(policy: DashboardFragment, api: ApiService, config: Credentials): List<*> {
    val combinedState = policy.combinedState.second as List<*>
    if (combinedState.isNotEmpty()) return combinedState
    val result = runCatching { api.getCategories(config.username, config.password, "get_series_categories").body() as List<*>? }.getOrNull()
    return result ?: emptyList<Any>()
}
