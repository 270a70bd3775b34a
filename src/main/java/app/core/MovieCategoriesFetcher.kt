package app.core

import retrofit2.Response

private suspend fun fetchMovieCategories(api: ApiService, credentials: Credentials): List<Category>? {
    PlaybackErrorReporter.countEvent("dashboard", "movie_categories_start")
    val response = api.getCategories(credentials.username, credentials.password, "get_vod_categories")
    // Null means an HTTP error status or a successful response with no body.
    return if (response.isSuccessful) response.body() else null
}
