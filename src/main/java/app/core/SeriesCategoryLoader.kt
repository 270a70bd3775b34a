/*
 * Requests one category's series from the API, using the fragment's username and password.
 */
package app.core

suspend fun loadSeriesCategory(category: String, api: ApiService, query: ModernSeriesFragment): Any? {
    return api.getSeries(query.username, query.password, "get_series", category)
}
