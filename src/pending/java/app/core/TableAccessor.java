/*
 * Reads one indexed entry, an id and a list of codepoints, from offsets stored in the repo's byte
 * buffer. getTable points a per-thread BB at the entry. getCodepointCount, getCodepoint and
 * toString read fields through that BB. Because the BB is shared per thread, each getter calls
 * getTable again instead of keeping an earlier result.
 */
package app.core;

import java.nio.ByteBuffer;

/**
 * Accessor for a table entry holding an id and a list of codepoints, read from a byte buffer.
 */
public final class TableAccessor {
    public final EmojiMetadataRepo buffer;
    public final int index;
    public volatile int offsetCache = 0;
    // One reusable table view per thread, so lookups do not allocate.
    public static final ThreadLocal threadBuffers = new ThreadLocal();

    public TableAccessor(EmojiMetadataRepo buffer, int index) {
        this.buffer = buffer;
        this.index = index;
    }

    /**
     * Returns the calling thread's BB, repointed at entry index on each call. If the root's slot-6
     * lookup yields 0, the BB keeps whatever it held before.
     */
    public final BB getTable() {
        BB buffer = (BB) threadBuffers.get();
        if (buffer == null) {
            buffer = new BB();
            threadBuffers.set(buffer);
        }

        CB root = (CB) this.buffer.params;

        int offset = root.readShortAt(6);
        if (offset != 0) {
            // The vector's position plus its stored relative offset, plus 4 to skip the length
            // word, gives the first element. For example, vectorPos 100 holding 20 puts elements
            // at 124 onward, and index 2 at 132.
            int vectorPos = offset + root.position;
            int vectorStart = vectorPos + root.buffer.getInt(vectorPos) + 4;
            int elementPos = index * 4 + vectorStart;
            // Each element stores an offset to the entry's table, measured from the element's own
            // position.
            int tablePos = elementPos + root.buffer.getInt(elementPos);
            ByteBuffer byteBuffer = root.buffer;
            buffer.buffer = byteBuffer;
            if (byteBuffer != null) {
                buffer.position = tablePos;
                // The table's first int is subtracted, not added, to locate its field-offset
                // table, whose first short is stored as its size.
                int vtableOffset = tablePos - byteBuffer.getInt(tablePos);
                buffer.vtableStart = vtableOffset;
                buffer.vtableSize = byteBuffer.getShort(vtableOffset);
            } else {
                buffer.position = 0;
                buffer.vtableStart = 0;
                buffer.vtableSize = 0;
            }
        }

        return buffer;
    }

    public final int getCodepointCount() {
        BB table = getTable();
        int offset = table.readShortAt(16);
        
        if (offset != 0) {
            int vectorPos = offset + table.position;
            // No 4 is added here, because the int at vectorStart is the element count itself.
            int vectorStart = vectorPos + table.buffer.getInt(vectorPos);
            return table.buffer.getInt(vectorStart);
        }
        return 0;
    }

    /**
     * The index parameter is the codepoint position and shadows the entry index field, which
     * getTable still uses.
     */
    public final int getCodepoint(int index) {
        BB table = getTable();
        int offset = table.readShortAt(16);
        
        if (offset != 0) {
            int vectorPos = offset + table.position;
            int vectorStart = vectorPos + table.buffer.getInt(vectorPos);
            // Elements follow the 4-byte count, so codepoint 1 of a vector starting at 200 is read
            // at 208.
            int elementPos = 4 + index * 4 + vectorStart;
            return table.buffer.getInt(elementPos);
        }
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(", id:");
        
        BB table = getTable();
        // A zero offset marks the field as absent, so the id prints as 0.
        int offset = table.readShortAt(4);
        
        int id = 0;
        if (offset != 0) {
            id = table.buffer.getInt(offset + table.position);
        }
        
        builder.append(Integer.toHexString(id));
        builder.append(", codepoints:");

        int count = getCodepointCount();
        // Each getCodepoint call runs getTable again, so the entry is re-resolved for every
        // codepoint.
        for (int i = 0; i < count; i++) {
            builder.append(Integer.toHexString(getCodepoint(i)));
            builder.append(" ");
        }

        return builder.toString();
    }
}
