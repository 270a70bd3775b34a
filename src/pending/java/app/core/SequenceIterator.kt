/*
 * Iterates a lazy or sliced sequence in one of three modes chosen by the constructor. In generator
 * mode each value comes from the previous one until null. Slice mode skips to a start index and
 * stops at an end index. Indexed mode passes each element with its position to a transform. Both
 * hasNext and next advance lazily through the shared current and position fields.
 */
package app.core

import java.util.NoSuchElementException

@Suppress("UNCHECKED_CAST")
class SequenceIterator private constructor(private val mode: Int, private val source: Any) : Iterator<Any?> {

    private var current: Any? = null

    /*
     * Generator mode: -2 before the first value, -1 when the next value must be computed,
     * 0 when the sequence is exhausted, 1 when current holds the next value.
     * Other modes: number of elements consumed so far.
     */
    private var position = 0

    constructor(sequence: LazySequence) : this(MODE_INDEXED, sequence) {
        current = (sequence.source as Sequence<*>).iterator()
    }

    constructor(sequence: SlicedSequence) : this(MODE_SLICE, sequence) {
        current = sequence.sequence.iterator()
    }

    /**
     * The Byte only selects this constructor; position -2 makes the first hasNext or next call the
     * seed function.
     */
    constructor(sequence: LazySequence, generator: Byte) : this(MODE_GENERATOR, sequence) {
        position = -2
    }

    /**
     * Example: a seed returning 1 and a step returning it plus 1, or null after 3, yields 1, 2, 3,
     * then position 0 ends iteration.
     */
    fun computeNext() {
        val generator = source as LazySequence
        val next = if (position == -2) {
            (generator.source as () -> Any?).invoke()
        } else {
            (generator.argument as (Any) -> Any?).invoke(current!!)
        }
        current = next
        position = if (next == null) 0 else 1
    }

    override fun hasNext(): Boolean = when (mode) {
        MODE_GENERATOR -> {
            if (position < 0) {
                computeNext()
            }
            position == 1
        }
        MODE_SLICE -> {
            val slice = source as SlicedSequence
            val iterator = current as Iterator<*>
            // position counts skipped and returned elements alike, so startIndex 2 and endIndex 5
            // yield the elements at 2, 3 and 4.
            while (position < slice.startIndex && iterator.hasNext()) {
                iterator.next()
                position++
            }
            position < slice.endIndex && iterator.hasNext()
        }
        else -> (current as Iterator<*>).hasNext()
    }

    override fun next(): Any? = when (mode) {
        MODE_GENERATOR -> {
            if (position < 0) {
                computeNext()
            }
            if (position == 0) {
                throw NoSuchElementException()
            }
            val result = current
            // -1 defers computing the following value until hasNext or next asks for it.
            position = -1
            result
        }
        MODE_SLICE -> {
            val slice = source as SlicedSequence
            val iterator = current as Iterator<*>
            while (position < slice.startIndex && iterator.hasNext()) {
                iterator.next()
                position++
            }
            if (position >= slice.endIndex) {
                throw NoSuchElementException()
            }
            position++
            iterator.next()
        }
        else -> {
            val transform = (source as LazySequence).argument as (Int, Any?) -> Any?
            val index = position++
            if (index < 0) {
                throw ArithmeticException("Index overflow has happened.")
            }
            transform(index, (current as Iterator<*>).next())
        }
    }

    private companion object {
        const val MODE_GENERATOR = 0
        const val MODE_SLICE = 1
        const val MODE_INDEXED = 2
    }
}
