/*
 * Requests the series categories with the fragment's username and password.
 */
package app.core

class SeriesCategoriesFetcher2(private val api: ApiService, private val request: ModernSeriesFragment) {
    suspend fun fetch() = api.getCategories(request.username, request.password, "get_series_categories")
}
