package app.core

import java.time.Instant

/**
 * The sports guide's selection at one moment: the source events, the time it was made, when the
 * pages must be rebuilt (Long.MAX_VALUE for never), the indices of the selected events in start
 * order, and whether native code made it.
 */
class PageResult(
    val events: List<SportsEvent>,
    val now: Instant,
    val nextRefreshAt: Long,
    val selectedIndices: IntArray,
    val isNative: Boolean
)
