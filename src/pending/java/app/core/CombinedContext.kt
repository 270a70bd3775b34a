/*
 * Holds a context as a left-leaning linked chain: each node keeps one Keyed element plus the rest
 * of the chain on its left, and the innermost left is a single element. Lookups walk leftward,
 * checking each node's element in turn. Removal rebuilds only the nodes it must. Equality compares
 * element counts, then checks that every element is found by its key in the other chain.
 */
package app.core

import java.io.Serializable

class CombinedContext(
    val left: ContextChain,
    val element: Keyed,
) : ContextChain, Serializable {

    override fun <E : Keyed> get(key: ContextKey<E>): E? {
        var cur: CombinedContext = this
        while (true) {
            // The newest element is checked first, so when two nodes share a key, the rightmost
            // one wins.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Keyed) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: ContextKey<*>): ContextChain {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // When the left side shrinks to EmptyContext, the element alone is returned instead of
            // a node with an empty side.
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun size(): Int {
        var cur: CombinedContext = this
        // Starts at 2 because this node holds one element and the non-combined tail counts as one
        // more.
        var count = 2
        while (true) {
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                count++
            } else {
                return count
            }
        }
    }

    private fun contains(element: Keyed): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as Keyed)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other ||
        other is CombinedContext &&
        other.size() == size() &&
        other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc: String, element: Keyed ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
