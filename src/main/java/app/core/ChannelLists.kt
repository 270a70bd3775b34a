package app.core

/**
 * existing with each row that changed replaced by its incoming version (same stream id) and the
 * incoming channels not listed yet appended. Hands back existing itself when nothing differs, so
 * callers can test for a change by identity.
 */
fun mergeChannelLists(existing: List<Channel2>, incoming: List<Channel2>): List<Channel2> {
    val byId = incoming.associateBy { it.streamId }
    var changed = false
    val merged = existing.map { old ->
        val fresh = byId[old.streamId]
        if (fresh != null && fresh != old) {
            changed = true
            fresh
        } else {
            old
        }
    }
    val known = existing.mapTo(HashSet()) { it.streamId }
    val added = incoming.filter { known.add(it.streamId) }
    if (!changed && added.isEmpty()) return existing
    return merged + added
}
