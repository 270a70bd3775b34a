package app.core

/**
 * One catalogue load of the dashboard, of films (MovieRefresher) or of series (SeriesRefresher),
 * that DashboardFragment.applyData publishes: the rows, the items of each category row by row key,
 * each item's category id, and the watched films or all series by id.
 */
class SectionData @JvmOverloads constructor(
    @JvmField val items: List<Shelf>,
    @JvmField val overrides: Map<String, List<MediaItem2>>,
    categories: Map<Int, String?>,
    @JvmField val details: Map<Int, Film> = emptyMap(),
    @JvmField val cards: Map<Int, Series> = emptyMap()
) {
    /** Each item's category id; items without one are left out. */
    @Suppress("UNCHECKED_CAST")
    @JvmField val categories: Map<Int, String> = categories.filterValues { it != null } as Map<Int, String>

    /** The category ids that hold at least one item. */
    val blocked: Set<String> get() = categories.values.toHashSet()
}
