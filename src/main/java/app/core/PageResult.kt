package app.core

import java.time.Instant

/**
 * The sports guide's selection for one rebuild: the source events, the time it was made, when it
 * must be made again (Long.MAX_VALUE for never), the positions of the shown events in start order,
 * and whether the native path made it.
 */
class PageResult(
    val events: List<SportsEvent>,
    val now: Instant,
    val nextRefreshAt: Long,
    val selectedIndices: IntArray,
    val isNative: Boolean
)
