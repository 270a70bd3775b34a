/*
 * Reads and writes list fields of message objects by raw field offset through UnsafeMemory. Each
 * list has a mutable flag. putObject freezes a list, putObjectAt merges a second message's list
 * into the first, and getList hands out a list that is guaranteed mutable.
 */
package app.core;

import java.util.List;

public final class ProtoListFields extends ListFieldsBase {
    @Override
    public final void putObject(long offset, Object message) {
        ((ReadOnlyList) (ProtoList) UnsafeMemory.accessor.getObject(offset, message)).mutable = false;
    }

    @Override
    public final void putObjectAt(Object message, long offset, Object list) {
        ProtoList merged;
        UnsafeAccess2 unsafe = UnsafeMemory.accessor;
        ProtoList protoList = (ProtoList) unsafe.getObject(offset, message);
        ProtoList other = (ProtoList) unsafe.getObject(offset, list);
        int size = protoList.size();
        int size2 = other.size();
        // When either list is empty, no copy is made: the first message keeps its own list if it
        // has elements, and otherwise takes the second's instance, even when both are empty.
        if (size <= 0 || size2 <= 0) {
            if (size > 0) {
                other = protoList;
            }
            merged = other;
        } else {
            if (!((ReadOnlyList) protoList).mutable) {
                // A frozen list is first copied with room for both. Sizes 3 and 2 give a copy of
                // capacity 5 that receives the second list's elements.
                protoList = protoList.mutableCopyWithCapacity(size2 + size);
            }
            protoList.addAll(other);
            merged = protoList;
        }
        UnsafeMemory.putObjectValue(message, offset, merged);
    }

    @Override
    public final List getList(long offset, Object message) {
        ProtoList protoList = (ProtoList) UnsafeMemory.accessor.getObject(offset, message);
        if (((ReadOnlyList) protoList).mutable) {
            return protoList;
        }
        int size = protoList.size();
        // An empty frozen list is replaced by a mutable one of capacity 10, a non-empty one by a
        // copy of twice its size (4 elements give capacity 8). The copy is stored back so later
        // calls find it already mutable.
        ProtoList mutableCopyWithCapacity = protoList.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
        UnsafeMemory.putObjectValue(message, offset, mutableCopyWithCapacity);
        return mutableCopyWithCapacity;
    }
}
