/*
 * Builds PackedArray and SpanList instances from a Base. A Base with length below one gets a
 * shared empty instance, and any other Base gets a new instance built from it. Every result has
 * cachedSize set to -1.
 */
package app.core;

public abstract class EmptyHolder {
    public static final PackedArray emptyFirst;
    public static final SpanList emptySecond;

    static {
        PackedArray emptyFirst2 = new PackedArray();
        emptyFirst2.cachedSize = -1;
        emptyFirst = emptyFirst2;

        SpanList emptySecond2 = new SpanList();
        emptySecond2.cachedSize = -1;
        emptySecond = emptySecond2;
    }

    public static PackedArray createFirst(Base initialCapacity) {
        PackedArray messageInfoToMessage;
        int k_initialCapacity = initialCapacity.length;
        // A zero or negative length returns the same shared object on every call, so a change made
        // to it is seen by every holder.
        if (k_initialCapacity < 1) {
            messageInfoToMessage = emptyFirst;
        } else {
            messageInfoToMessage = new PackedArray(initialCapacity, 1);
            messageInfoToMessage.cachedSize = -1;
        }
        return messageInfoToMessage;
    }

    public static SpanList createSecond(Base base) {
        SpanList result;
        if (base.length < 1) {
            result = emptySecond;
        } else {
            SpanList spanList = new SpanList(base);
            spanList.cachedSize = -1;
            result = spanList;
        }

        return result;
    }
}
