package app.core

/**
 * One guide event as the native snapshot parse holds it between its scan and its finish: the
 * event's position in the feed, its fields as read (unchecked), and the score's fields with -1 or
 * "" where the feed has none.
 */
class RawSportsEvent(
    val index: Int,
    val start: Long,
    val title: String,
    val id: String,
    val competition: String,
    val sport: String,
    val language: String,
    val broadcasters: List<String>,
    val sources: List<String>,
    val hasScore: Boolean,
    val state: String,
    val home: Int,
    val away: Int,
    val minute: Int,
    val updatedAt: Long,
    val finishedAt: Long,
    val source: String
)
