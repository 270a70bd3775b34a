/*
 * Requests series categories from the API for the configured server URL, passing the server, the
 * username and the series-categories action.
 */
package app.core

class SeriesCategoriesLoader(
    private val config: Credentials,
    private val server: String,
    private val username: String
) {
    suspend operator fun invoke(): Any? {
        return app.core.RetrofitProvider.getApi(config.serverUrl).getCategories(server, username, "get_series_categories")
    }
}
