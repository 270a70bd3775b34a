/*
 * Broadcasts adapter data-change events to every AdapterDataObserver in the observer list
 * inherited from android.database.Observable. Each notify method walks that list from the last
 * index down to zero and passes its arguments on unchanged, so observers hear events in reverse
 * order of registration.
 */
package app.core;

import android.database.Observable;

public final class AdapterObserverRegistry extends Observable {
    public final boolean hasRegisteredObservers() {
        return !this.mObservers.isEmpty();
    }

    public final void notifyChanged() {
        // Walking backwards keeps the loop valid if an observer unregisters itself during its
        // callback, because a removal only shifts entries that were already visited.
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onChanged();
        }
    }

    public final void notifyItemRangeChanged(int i, int i2, Object obj) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onItemRangeChanged(i, i2, obj);
        }
    }

    /**
     * Always reports a move of exactly one item, from position i to position i2, because the count
     * is fixed at 1.
     */
    public final void notifyItemRangeMoved(int i, int i2) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onItemRangeMoved(i, i2, 1);
        }
    }

    public final void notifyItemRangeInserted(int i, int i2) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onItemRangeInserted(i, i2);
        }
    }

    public final void notifyItemRangeRemoved(int i, int i2) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onItemRangeRemoved(i, i2);
        }
    }

    public final void notifyStateRestorationPolicyChanged() {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((AdapterDataObserver) this.mObservers.get(size)).onStateRestorationPolicyChanged();
        }
    }
}
