package app.core

class ModernSeriesLauncher(
    private val host: Category,
    private val repository: ApiService,
    private val callback: ModernSeriesFragment
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // One get_series request for the category, answered as it comes.
        return loadSeriesCategory(host.id, repository, callback)
    }
}
