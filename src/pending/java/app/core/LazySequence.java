/*
 * Builds a fresh iterator on each iterator() call, with its behaviour chosen by kind. Kind 0 wraps
 * the source in a DistinctIterator using the ValueFunction argument. Kind 2 yields the source
 * sorted by the Comparator argument. Kind 1 and any other kind hand this object to a
 * SequenceIterator.
 */
package app.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class LazySequence implements ChildIterable {


    public final Object source;

    public final Object argument;

    public final int kind;

    public LazySequence(final ChildIterable source, final Object arg, final int type) {
        this.kind = type;
        this.source = source;
        this.argument = arg;
    }

    /**
     * Always creates kind 1, with ArgumentMarker.INSTANCE as the argument.
     */
    public LazySequence(final ProgressLambda sequence) {
        this.kind = 1;
        this.source = sequence;
        this.argument = ArgumentMarker.INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                return new DistinctIterator(((ChildIterable) this.source).iterator(), (ValueFunction) this.argument);
            }
            case 1: {
                return new SequenceIterator(this, (byte) 0);
            }
            case 2: {
                // Copies the whole source before sorting, so this kind reads it eagerly and sorts
                // again on each iterator() call; an endless source never returns here.
                final ArrayList<Object> list = new ArrayList();

                Iterator iterator = ((ChildIterable) this.source).iterator();

                while (iterator.hasNext()) {
                    Object val = iterator.next();

                    list.add(val);
                }


                SortUtils.sortListWith(list, (Comparator<Object>) this.argument);
                return list.iterator();
            }
            default:
                return new SequenceIterator(this);
        }
    }
}
