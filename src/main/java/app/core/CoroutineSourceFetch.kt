package app.core

/** Loads the card data of [target] from [source] and yields its backdrop. */
internal class CoroutineSourceFetch(
    private val source: DashboardFragment,
    private val target: MediaItem2,
) : suspend (String) -> Any? {

    /**
     * The key argument is ignored; a null result means no card data loaded or it had no backdrop.
     */
    override suspend fun invoke(key: String): Any? {
        val info = source.loadCardData(target)
        return info?.backdrop
    }
}
