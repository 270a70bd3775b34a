package app.core

/**
 * Gathers the hero's items: at most [capacity] allowed items, each id once, with the title of the
 * row it came from. It is full when items.size == ids.size.
 */
class PreviewCollector(capacity: Int) {
    @JvmField val items = ArrayList<Any?>()
    @JvmField val ids = IntArray(capacity)

    fun add(item: MediaItem2, id: Int, label: String, allowed: Boolean) {
        if (!allowed || items.size == ids.size) return
        for (i in 0 until items.size) if (ids[i] == id) return
        ids[items.size] = id
        items.add(SelectedItem(item, label))
    }
}
