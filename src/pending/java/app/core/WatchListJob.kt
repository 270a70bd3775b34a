package app.core

/** Passes the captured entries to [invokeAll] together with this receiver. */
suspend fun EntrySink.watchList(entries: List<*>) {
    // An empty list is still passed to invokeAll; nothing stops early here.
    entries.invokeAll(this)
}
