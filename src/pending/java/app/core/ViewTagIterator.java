/*
 * Uses four shared fields whose meaning depends on the method called: source is cast to a
 * ByteBuffer, a HashMapBoxed or a Class. For map iteration, index is the next slot, base is the
 * slot last returned or -1, and bound is the map size recorded at the last change. For view tags,
 * base is the API level from which subclasses' getDelegate and setDelegate take over, index is the
 * tag key and bound is passed to notifyStateChanged. The no-argument constructor also creates
 * TrailerConfigFactory.primary the first time it is needed.
 */
package app.core;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class ViewTagIterator {
    public int index;
    public int base;
    public int bound;
    public Object source;

    public ViewTagIterator() {
        if (TrailerConfigFactory.primary == null) {
            TrailerConfigFactory.primary = new TrailerConfigFactory(17);
        }
    }

    public int readShortAt(int offset) {
        // base shifts the offset into the buffer, and offsets at or past bound read as 0.
        return offset < bound ? (int) ((ByteBuffer) source).getShort(base + offset) : 0;
    }

    public void checkForComodification() {
        if (((HashMapBoxed) source).size != bound) {
            throw new ConcurrentModificationException();
        }
    }

    public Object getTagValue(View view) {
        // From API level base onward, the subclass stores the value; on earlier levels the view
        // tag is used instead.
        if (Build.VERSION.SDK_INT >= base) {
            return getDelegate(view);
        }
        Object tag = view.getTag(index);
        // A tag that is not an instance of the expected class reads as null.
        if (((Class) source).isInstance(tag)) {
            return tag;
        }
        return null;
    }

    public void skipDeletedSlots() {
        while (true) {
            int i = this.index;
            HashMapBoxed hashMapBoxed = (HashMapBoxed) this.source;
            // Negative slots are skipped, stopping at the first non-negative slot or at the end.
            if (i >= hashMapBoxed.length || hashMapBoxed.slots[i] >= 0) {
                return;
            }
            i++;
            this.index = i;
        }
    }

    public void setTagValue(Object value, View view) {
        if (Build.VERSION.SDK_INT >= base) {
            setDelegate(value, view);
        } else if (checkIfSameValue(getTagValue(view), value)) {
            // An existing delegate is kept: an ActionsAdapter gives up its inner delegate, any
            // other delegate is wrapped, and a view with none gets a fresh PendingCategory.
            View.AccessibilityDelegate delegate = ViewCompat2.getAccessibilityDelegate(view);
            PendingCategory wrapper;
            if (delegate == null) {
                wrapper = null;
            } else if (delegate instanceof ActionsAdapter) {
                wrapper = ((ActionsAdapter) delegate).delegate;
            } else {
                wrapper = new PendingCategory(delegate);
            }
            ViewCompat2.setAccessibilityDelegate(view, wrapper == null ? new PendingCategory() : wrapper);
            view.setTag(index, value);
            ViewCompat2.notifyStateChanged(bound, view);
        }
    }

    public boolean hasNext() {
        return this.index < ((HashMapBoxed) source).length;
    }

    public void remove() {
        checkForComodification();
        // base is -1 when no element has been returned since the last removal.
        if (this.base == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
        }
        HashMapBoxed hashMapBoxed = (HashMapBoxed) this.source;
        hashMapBoxed.ensureMutable();
        hashMapBoxed.removeAt(this.base);
        this.base = -1;
        // bound is updated to the new size so that this iterator's own removal does not fail the
        // next comodification check.
        this.bound = hashMapBoxed.size;
    }

    public abstract Object getDelegate(View view);

    public abstract void setDelegate(Object value, View view);

    public abstract boolean checkIfSameValue(Object current, Object value);

    public ViewTagIterator(int i) {}
}
