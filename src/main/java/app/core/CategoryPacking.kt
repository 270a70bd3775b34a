package app.core

import java.util.Arrays
import java.util.Collections
import java.util.LinkedList

/**
 * Helpers for the native category calls: which lists may be handed over as they are, strings
 * packed into flat arrays, and the plain grouping of channels by category.
 */
object CategoryPacking {
    // Strings packed for native code: element i is chars[offsets[i] until offsets[i + 1]], or
    // null when nullFlags[i] is set.
    class PackedStrings(val offsets: IntArray, val chars: CharArray, val nullFlags: BooleanArray)

    private val plainListClasses: Set<Class<*>> = setOf(
        ArrayList::class.java,
        LinkedList::class.java,
        emptyList<Any>().javaClass,
        Arrays.asList<Any>().javaClass,
        Collections.singletonList<Any>(null).javaClass
    )

    // Only the JDK's and Kotlin's ordinary list classes; views and custom lists take the managed path
    fun isPlainList(list: Any?): Boolean = list != null && list.javaClass in plainListClasses

    fun packStrings(values: List<String?>): PackedStrings {
        val offsets = IntArray(values.size + 1)
        val nullFlags = BooleanArray(values.size)
        val text = StringBuilder()
        values.forEachIndexed { index, value ->
            if (value == null) nullFlags[index] = true else text.append(value)
            offsets[index + 1] = text.length
        }
        return PackedStrings(offsets, CharArray(text.length).also { text.getChars(0, text.length, it, 0) }, nullFlags)
    }

    // One list per category id, in id order, each keeping channel order. A channel belongs to a
    // category by its primary id or by a numeric id in its extra category ids.
    fun groupByCategory(categoryIds: List<String>, channels: List<Channel2>): List<List<Channel2>> =
        categoryIds.map { id ->
            val numericId = id.toIntOrNull()
            channels.filter { it.categoryId == id || (numericId != null && it.categoryIds?.contains(numericId) == true) }
        }
}
