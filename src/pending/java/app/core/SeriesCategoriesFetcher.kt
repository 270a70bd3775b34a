package app.core

/**
 * Returns the dashboard's cached series categories when they are non-empty; otherwise queries the
 * API with the credentials, and returns an empty list on failure or a null body.
 */
class SeriesCategoriesFetcher(
    private val store: DashboardFragment,
    private val api: ApiService,
    private val request: Credentials,
) {
    suspend fun fetch(): List<CategoryMapping> {
        val value = store.seriesCategories
        val cached = value.value.takeIf { it.isNotEmpty() }
        return cached ?: runCatching { api.execute(request.username, request.password, "get_series_categories").body() }
            .getOrDefault(null) ?: emptyList()
    }
}
