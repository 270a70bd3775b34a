/*
 * A live SortedSet view over another sorted set that shows only the elements the predicate
 * accepts. The constructor takes any Set, but every method casts the backing set to SortedSet.
 * Range views wrap the backing set's matching range with the same predicate. first scans upward
 * for the first match, and last walks downward by shrinking the head set.
 */
package app.core;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public final class FilteredSortedSet extends FilteredCollection implements SortedSet {
    public FilteredSortedSet(final Set set, final ObjectPredicate objectPredicate) {
        super(set, objectPredicate);
    }

    @Override
    public final Comparator comparator() {
        return ((SortedSet)this.unfiltered).comparator();
    }

    @Override
    public final Object first() {
        Iterator iterator = this.unfiltered.iterator();
        Objects.requireNonNull(iterator);

        ObjectPredicate objectPredicate = this.predicate;
        Objects.requireNonNull(objectPredicate);

        while (iterator.hasNext()) {
            final Object element = iterator.next();
            if (objectPredicate.apply(element)) {
                return element;
            }
        }
        // Throws NoSuchElementException when no element passes the predicate, as SortedSet.first
        // requires.
        throw new NoSuchElementException();
    }

    @Override
    public final SortedSet headSet(final Object o) {
        return new FilteredSortedSet(((SortedSet)this.unfiltered).headSet(o), this.predicate);
    }

    @Override
    public final Object last() {
        SortedSet unfiltered = (SortedSet)this.unfiltered;

        while (true) {
            // Each rejected element narrows the search to the elements strictly below it. With
            // {1,2,3,4} and an odd-only predicate, 4 is rejected and headSet(4) yields 3. If
            // nothing matches, the backing set's last() on the empty head set throws
            // NoSuchElementException.
            final Object last = unfiltered.last();
            if (this.predicate.apply(last)) {
                return last;
            }

            unfiltered = unfiltered.headSet(last);
        }
    }

    @Override
    public final SortedSet subSet(final Object o, final Object o2) {
        return new FilteredSortedSet(((SortedSet)this.unfiltered).subSet(o, o2), this.predicate);
    }

    @Override
    public final SortedSet tailSet(final Object o) {
        return new FilteredSortedSet(((SortedSet)this.unfiltered).tailSet(o), this.predicate);
    }
}
