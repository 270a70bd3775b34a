/*
 * A Worker that owns one SparseArrayMap buffer and shares a single static TypedFactory across all
 * instances; its clear hook works on that buffer's size and values array.
 */
package app.core;

public final class BufferHolder2 extends Worker {
    public static final TypedFactory sharedPool = new TypedFactory(27);
    public final SparseArrayMap buffer = new SparseArrayMap();

    @Override // app.core.Worker
    public final void onCleared() {
        SparseArrayMap sparseArrayMap = this.buffer;
        int i = sparseArrayMap.size;
        if (i > 0) {
            CommonUtils.requireNull(sparseArrayMap.values[0]);
            throw null;
        }
        Object[] objArr = sparseArrayMap.values;
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
        // Resetting the size after nulling the slots leaves the map reading as empty.
        sparseArrayMap.size = 0;
    }
}
