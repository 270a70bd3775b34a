/*
 * Mutable state record with a type, flags, an index pair, a scale, two nine-float arrays and a
 * growable, duplicate-free list of LinearRow children tracked by childCount. addChild and
 * removeChild keep the children packed at the front of the array. reset returns the record to a
 * blank state with type 5, and detachAllChildren notifies each child and empties the list.
 */
package app.core;

import java.util.Arrays;

public final class TransformState {
    public int type;
    public int flags;
    public int activeIndex;
    public int lastIndex;
    public float scale;
    public boolean locked;
    public final float[] matrixA;
    public final float[] matrixB;
    public LinearRow[] children;
    public int childCount;
    public int pending;
    public boolean dirty;

    /**
     * Both indexes start at −1, the same values reset restores.
     */
    public TransformState(int type) {
        this.type = type;
        this.activeIndex = -1;
        this.lastIndex = -1;
        this.matrixA = new float[9];
        this.matrixB = new float[9];
        this.children = new LinearRow[16];
    }

    /**
     * Duplicates are found by identity, so adding a child that is already present does nothing.
     */
    public final void addChild(LinearRow child) {
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            if (this.children[i] == child) {
                return;
            }
        }
        // Capacity doubles when the array is full; for example, adding the 17th child grows 16
        // slots to 32.
        if (this.childCount >= this.children.length) {
            this.children = Arrays.copyOf(this.children, this.children.length * 2);
        }
        LinearRow[] linearRowArr = this.children;
        int i2 = this.childCount;
        this.childCount = i2 + 1;
        linearRowArr[i2] = child;
    }

    /**
     * Removes only the first identity match and shifts later children left one place, keeping
     * their order. A child not in the list is ignored.
     */
    public final void removeChild(LinearRow child) {
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            if (this.children[i] == child) {
                int i2 = i;
                while (i2 < count - 1) {
                    this.children[i2] = this.children[i2 + 1];
                    i2++;
                }
                this.childCount--;
                return;
            }
        }
    }

    public final void reset() {
        this.type = 5;
        this.flags = 0;
        this.activeIndex = -1;
        this.lastIndex = -1;
        this.scale = 0.0f;
        this.locked = false;
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            this.children[i] = null;
        }
        this.childCount = 0;
        this.pending = 0;
        this.dirty = false;
        // Only matrixB is zeroed; matrixA keeps its values.
        Arrays.fill(this.matrixB, 0.0f);
    }

    public final void detachAllChildren(LinearRow controller) {
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            // Every child receives updateFromRow(controller, false) before the count drops to 0.
            this.children[i].updateFromRow(controller, false);
        }
        this.childCount = 0;
    }

    @Override
    public final String toString() {
        return "" + this.activeIndex;
    }
}
