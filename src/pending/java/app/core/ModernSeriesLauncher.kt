package app.core

class ModernSeriesLauncher(
    private val host: Category,
    private val repository: ApiService,
    private val callback: ModernSeriesFragment
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // A new loader each call; the tag string is passed unchanged to fetchSeriesList.
        val lf = SeriesCategoryLoader(repository, callback, null)
        return AppHelper.seriesHelper.fetchSeriesList(host, "ModernSeriesFragment", lf)
    }
}
