/*
 * List of strings whose stored elements may be String, ByteString or byte[], decoded as UTF-8 when
 * read. get replaces a stored element with its decoded String only when the bytes are valid UTF-8,
 * so later reads skip decoding. remove and set decode the displaced element for their return value
 * without storing it. Every mutator calls checkMutable first. asReadOnly wraps a still-mutable
 * list in ListView2 and returns a frozen list itself.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringList extends ReadOnlyList implements UnmodifiableList, RandomAccess {
    public final ArrayList list;

    static {
        new LazyStringList(10).mutable = false;
    }

    public LazyStringList(int i) {
        this(new ArrayList(i));
    }

    public LazyStringList(ArrayList arrayList) {
        this.list = arrayList;
    }

    /**
     * Rejects a capacity below the current size. The copy holds the same element objects,
     * undecoded ones included.
     */
    @Override
    public final CopyableList mutableCopyWithCapacity(int i) {
        List list = this.list;
        if (i < list.size()) {
            throw new IllegalArgumentException();
        }
        ArrayList arrayList = new ArrayList(i);
        arrayList.addAll(list);
        return new LazyStringList(arrayList);
    }

    @Override
    public final void add(int i, Object obj) {
        String str = (String) obj;
        checkMutable();
        this.list.add(i, str);
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        return addAll(this.list.size(), collection);
    }

    @Override
    public final List getUnmodifiableList() {
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final void addByteString(ByteString byteString) {
        checkMutable();
        this.list.add(byteString);
        this.modCount++;
    }

    @Override
    public final UnmodifiableList asReadOnly() {
        if (this.mutable) {
            return new ListView2(this);
        }
        return this;
    }

    @Override
    public final Object getRaw(int i) {
        return this.list.get(i);
    }

    @Override
    public final void clear() {
        checkMutable();
        this.list.clear();
        this.modCount++;
    }

    // Decodes the stored element and caches it as a String when its bytes are valid UTF-8.
    @Override
    public final Object get(int i) {
        Object obj = this.list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            // Decoding happens before the validity check, so invalid bytes still produce a String
            // (with the decoder's replacement characters), but that String is not stored back. The
            // check covers offset through offset plus size.
            String str = byteString.size() == 0 ? "" : new String(byteString.bytes, byteString.offset(), byteString.size(), charset);
            int offset = byteString.offset();
            if (Utf8.PROCESSOR.partialIsValidUtf8(byteString.bytes, offset, byteString.size() + offset) == 0) {
                this.list.set(i, str);
            }
            return str;
        }
        // Any element that is neither String nor ByteString is read as byte[] and decoded the same
        // way.
        byte[] bArr = (byte[]) obj;
        String str = new String(bArr, Charsets.UTF_8);
        BaseAnimListener baseAnimListener = Utf8.PROCESSOR;
        int length = bArr.length;
        if (Utf8.PROCESSOR.partialIsValidUtf8(bArr, 0, length) == 0) {
            this.list.set(i, str);
        }
        return str;
    }

    @Override
    public final Object remove(int i) {
        checkMutable();
        Object remove = this.list.remove(i);
        this.modCount++;
        if (remove instanceof String) {
            return (String) remove;
        }
        if (remove instanceof ByteString) {
            ByteString byteString = (ByteString) remove;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            return byteString.size() == 0 ? "" : new String(byteString.bytes, byteString.offset(), byteString.size(), charset);
        }
        return new String((byte[]) remove, Charsets.UTF_8);
    }

    @Override
    public final Object set(int i, Object obj) {
        // The new value must be a String; the old element is decoded only for the return value.
        String str = (String) obj;
        checkMutable();
        Object obj2 = this.list.set(i, str);
        if (obj2 instanceof String) {
            return (String) obj2;
        }
        if (obj2 instanceof ByteString) {
            ByteString byteString = (ByteString) obj2;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            return byteString.size() == 0 ? "" : new String(byteString.bytes, byteString.offset(), byteString.size(), charset);
        }
        return new String((byte[]) obj2, Charsets.UTF_8);
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        checkMutable();
        // The elements of another UnmodifiableList are taken from its raw view, so ByteString and
        // byte[] elements arrive undecoded.
        if (collection instanceof UnmodifiableList) {
            collection = ((UnmodifiableList) collection).getUnmodifiableList();
        }
        boolean addAll = this.list.addAll(i, collection);
        this.modCount++;
        return addAll;
    }
}
