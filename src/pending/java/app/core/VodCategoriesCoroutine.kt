/*
 * Returns the fragment's cached combined state when it is non-empty. Otherwise it fetches VOD
 * categories and returns an empty list on any failure or null body.
 */
package app.core

suspend fun fetchVodCategories(policy: DashboardFragment, api: ApiService, config: Credentials): List<*> {
    val combinedState = policy.combinedState.value as List<*>
    if (combinedState.isNotEmpty()) return combinedState

    val result = runCatching { api.getCategories(config.username, config.password, "get_vod_categories").body() as List<*>? }.getOrNull()
    return result ?: emptyList()
}
