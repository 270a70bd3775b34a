package app.core;

import kotlin.sequences.Sequence;

/**
 * A source sequence with a count: CountedIterator skips or keeps that many of its elements.
 */
public final class CountedSequence {
    public final Sequence source;
    public final int count;

    public CountedSequence(Sequence source, int count) {
        this.source = source;
        this.count = count;
    }
}
