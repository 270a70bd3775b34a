package app.core

/**
 * Loads the series categories with the credentials held by [request].
 */
suspend fun fetchSeriesCategories2(service: ApiService, request: SeriesSearchFragment): retrofit2.Response<List<Category>> =
    service.getCategories(request.username, request.password, "get_series_categories")
