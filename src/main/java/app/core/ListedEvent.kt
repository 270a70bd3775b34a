package app.core

/**
 * A sports-guide event as Histogram's kind 7 packs it for native code: its id and its score
 * status, if the guide has one.
 */
class ListedEvent(@JvmField val eventId: Long, @JvmField val status: Status?) {
    /** "live", "finished" or another state; the end time is null while the event runs. */
    class Status(@JvmField val state: String?, @JvmField val startedAt: Long, @JvmField val endedAt: Long?)
}
