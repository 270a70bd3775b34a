package app.core

/** Sort keys of the dashboard's recent series row. */
object TranscodeScheduler {
    /** The series' latest time: the larger of lastModified and added, 0 when missing (as SortComparator2 kind 11). */
    @JvmStatic
    fun seriesYear(series: Series): Long =
        maxOf(series.lastModified?.toLongOrNull() ?: 0L, series.added?.toLongOrNull() ?: 0L)
}
