package app.core

/**
 * The sports guide as one load gives it: the feed's update time, whether a feed source failed (or
 * none was named), and the events in feed order. Value equality, so an unchanged load keeps the
 * pages as they are.
 */
data class GuideSnapshot(val updatedAt: Long, val sourceFailed: Boolean, val events: List<SportsEvent>)
