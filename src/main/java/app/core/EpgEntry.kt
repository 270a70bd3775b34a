package app.core

/**
 * One programme of a channel's EPG. Start and end are epoch seconds; the id is
 * "<channelId>_<start>" as EpgRepository builds it.
 */
data class EpgEntry(
    val id: String,
    val title: String,
    val description: String,
    val startTime: Long,
    val endTime: Long,
    val channelId: String,
    val genre: String? = null,
    val imageUrl: String? = null,
    val rating: String? = null
) {
    val durationSeconds: Long
        get() = endTime - startTime

    // Order key of SortKeyComparator: programmes sort by their start
    val sortKey: Long
        get() = startTime

    // Running now: start inclusive, end exclusive
    val isLive: Boolean
        get() {
            val now = System.currentTimeMillis() / 1000
            return now >= startTime && now < endTime
        }

    // Share of the programme already shown, 0 before the start and 100 after the end
    val progressPercent: Int
        get() {
            if (endTime <= startTime) return 0
            val now = System.currentTimeMillis() / 1000
            return (((now - startTime) * 100) / (endTime - startTime)).coerceIn(0, 100).toInt()
        }

    companion object {
        @JvmStatic
        fun copyWithEndTime(entry: EpgEntry, endTime: Long): EpgEntry = entry.copy(endTime = endTime)
    }
}
