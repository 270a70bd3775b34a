/*
 * Growable list over an Object array, where size counts the used prefix of elements. Each mutating
 * method calls checkMutable first and increments modCount after changing the contents, and index
 * checks reject anything outside [0, size). EMPTY is a shared zero-length instance that the static
 * block freezes, and withCapacity copies into a new list whose capacity is at least the current
 * size.
 */
package app.core;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ArrayBackedList extends ReadOnlyList implements RandomAccess {

    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0], 0);

    static {
        // Clears mutable on the shared instance, so the checkMutable guard in every mutator
        // applies to it.
        EMPTY.mutable = false;
    }

    public Object[] elements;
    public int size;

    public ArrayBackedList(Object[] array, int size) {
        this.elements = array;
        this.size = size;
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(CommonUtils.buildStringInt(index, "Index:", ", Size:") + this.size);
        }
    }

    @Override
    public CopyableList withCapacity(int preallocated) {
        // A capacity below size would cut off live elements; a capacity equal to or larger than
        // size keeps them all, and Arrays.copyOf pads the extra slots with null.
        if (preallocated < this.size) {
            throw new IllegalArgumentException();
        }
        return new ArrayBackedList(
                Arrays.copyOf(this.elements, preallocated), this.size);
    }

    @Override
    public boolean add(Object element) {
        checkMutable();
        int i = this.size;
        Object[] objArr = this.elements;
        if (i == objArr.length) {
            // Grows by half plus one: 0 becomes 1, 4 becomes 7 and 10 becomes 16. The +1 is what
            // lets an empty backing array grow at all.
            this.elements = Arrays.copyOf(objArr, i * 3 / 2 + 1);
        }
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        this.size = i2 + 1;
        objArr2[i2] = element;
        this.modCount++;
        return true;
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override
    public Object remove(int index) {
        checkMutable();
        checkIndex(index);
        Object[] objArr = this.elements;
        Object removed = objArr[index];
        // Shifting is skipped when the last element is removed; otherwise the elements after index
        // move one slot left.
        if (index < this.size - 1) {
            System.arraycopy(objArr, index + 1, objArr, index, this.size - index - 1);
        }
        this.size--;
        this.modCount++;
        return removed;
    }

    @Override
    public Object set(int index, Object element) {
        checkMutable();
        checkIndex(index);
        Object[] objArr = this.elements;
        Object oldValue = objArr[index];
        objArr[index] = element;
        // Here set also counts as a modification and bumps modCount.
        this.modCount++;
        return oldValue;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public void add(int index, Object element) {
        checkMutable();
        // index == size is allowed and appends at the end.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException(CommonUtils.buildStringInt(index, "Index:", ", Size:") + this.size);
        }
        Object[] objArr = this.elements;
        if (this.size < objArr.length) {
            // If there is spare room, the tail is shifted right by one in place to open the gap.
            System.arraycopy(objArr, index, objArr, index + 1, this.size - index);
        } else {
            // If the array is full, a larger array is allocated and the two parts are copied
            // around the gap at index, so each element moves only once.
            Object[] newArray = new Object[CommonUtils.scaleAndOffset(this.size, 3, 2, 1)];
            System.arraycopy(this.elements, 0, newArray, 0, index);
            System.arraycopy(this.elements, index, newArray, index + 1, this.size - index);
            this.elements = newArray;
        }
        this.elements[index] = element;
        this.size++;
        this.modCount++;
    }
}
