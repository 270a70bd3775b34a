package app.core

/**
 * The catalogue indexed by item id (StreamIndexBuilder builds it from the panel's list). filter
 * keeps the items of a list that the catalogue still holds, as the catalogue's own copies, in the
 * list's order; selector gives an item's id.
 */
class CategoryProvider(private val index: Map<*, *>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> filter(items: List<T>, selector: ValueFunction): List<T> =
        items.mapNotNull { index[selector.invoke(it)] as T? }

    /** The series screens' name for filter. */
    fun <T> filterItems(items: List<T>, selector: ValueFunction): List<T> = filter(items, selector)
}
