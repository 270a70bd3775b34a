package app.core;

import java.nio.ByteBuffer;

/**
 * A flatbuffer table: the buffer, the table's position in it and the vtable describing its
 * fields.
 */
public class BB {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /**
     * The field offset stored at vtableOffset in the vtable, or 0 when the field is absent.
     */
    public final int readShortAt(int vtableOffset) {
        return vtableOffset < this.vtableSize ? this.buffer.getShort(this.vtableStart + vtableOffset) : 0;
    }
}
