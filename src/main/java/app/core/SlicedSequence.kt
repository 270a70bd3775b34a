package app.core

/**
 * The elements of sequence from startIndex up to endIndex, exclusive; SequenceIterator walks it.
 */
class SlicedSequence(val sequence: Sequence<*>, val startIndex: Int, val endIndex: Int)
