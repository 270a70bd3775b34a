/*
 * Stores a character sequence, a start index, a limit and a match function, and hands them to a
 * new DelimitedIterator on each iterator() call. Because of this, the same instance can be
 * traversed more than once.
 */
package app.core;

import kotlin.jvm.functions.Function2;

import java.util.Iterator;

public final class CharSequenceSplitter implements ChildIterable {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final Function2 nextMatch;

    public CharSequenceSplitter(CharSequence charSequence, int i, int i2, Function2 function2) {
        this.input = charSequence;
        this.startIndex = i;
        this.limit = i2;
        this.nextMatch = function2;
    }

    @Override
    public final Iterator iterator() {
        return new DelimitedIterator(this);
    }
}
