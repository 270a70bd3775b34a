package app.core

/**
 * A sports event's score as the guide shows it: goals of both sides, the state ("live",
 * "finished"), the match minute when known, when the score was last updated, when the match ended
 * (finished scores only) and the feed it came from. Value equality, as SportsEvent compares it.
 */
data class EpisodeDetails(
    val home: Int,
    val away: Int,
    val state: String,
    val minute: Int?,
    val updatedAt: Long,
    val endedAt: Long?,
    val source: String
)
