package app.core

/** What makes two guide events the same one: id, start and title (later duplicates are dropped). */
data class SnapshotKey(val id: String, val start: Long, val title: String)
