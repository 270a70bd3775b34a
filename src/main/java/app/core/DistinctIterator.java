/*
 * Yields source elements whose mapped key has not appeared before. It keeps first occurrences in
 * their original order and skips later elements whose mapped key repeats, remembering every key it
 * has produced.
 */
package app.core;

import java.util.HashSet;
import java.util.Iterator;

public final class DistinctIterator extends StepperBase {
    public final Iterator source;
    public final ValueFunction mapper;
    public final HashSet seen;

    public DistinctIterator(Iterator iterator, ValueFunction valueFunction) {
        this.source = iterator;
        this.mapper = valueFunction;
        this.seen = new HashSet();
    }

    @Override // app.core.StepperBase
    public final void advance() {
        while (true) {
            Iterator it = this.source;
            if (it.hasNext()) {
                Object next = it.next();
                // add returns false for a key already in the set, so the loop keeps reading. For
                // mapped keys a, b, a, only the first two elements are emitted.
                if (this.seen.add(this.mapper.invoke(next))) {
                    this.nextValue = next;
                    this.state = 1;
                    return;
                }
            } else {
                this.state = 3;
                return;
            }
        }
    }
}
