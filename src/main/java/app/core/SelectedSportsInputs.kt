package app.core

/**
 * The matched events' times and score states as arrays for evaluateSelectedSportsNative. Status
 * codes: 0 no status, 1 live, 2 finished, 3 any other state; hasEndTimes tells a real end time of 0
 * from a missing one (as the guide's rows are coded).
 */
class SelectedSportsInputs(events: List<SportsEvent>, matched: IntArray) {
    val startTimes = LongArray(matched.size)
    val statusCodes = IntArray(matched.size)
    val updateTimes = LongArray(matched.size)
    val endTimes = LongArray(matched.size)
    val hasEndTimes = BooleanArray(matched.size)

    init {
        matched.forEachIndexed { index, source ->
            val event = events[source]
            startTimes[index] = event.start
            val status = event.score
            statusCodes[index] = when (status?.state) {
                null -> 0
                "live" -> 1
                "finished" -> 2
                else -> 3
            }
            if (status != null) {
                updateTimes[index] = status.updatedAt
                val endedAt = status.endedAt
                endTimes[index] = endedAt ?: 0L
                hasEndTimes[index] = endedAt != null
            }
        }
    }
}
