/*
 * Writes a byte sequence as one constructed element and computes that output's size beforehand.
 * encode writes tag 36 and the byte 128, then either the encoded parts or the bytes cut into
 * chunks of at most chunkSize, and ends with two zero bytes. encodedLength counts the same pieces.
 * concatenate joins the payloads of several parts into one array.
 */
package app.core;

import java.io.IOException;

public final class ChunkedOctetString extends Lookup {
    public final int chunkSize;
    public final Lookup[] parts;

    /**
     * parts may be null; encode and encodedLength then split bytes into chunks instead. chunkSize
     * is always 1000.
     */
    public ChunkedOctetString(byte[] bytes, Lookup[] parts) {
        super(bytes);
        this.parts = parts;
        this.chunkSize = 1000;
    }

    @Override
    public final boolean isConstructed() {
        return true;
    }

    @Override
    public final void encode(CodedOutput output, boolean withTag) throws IOException {
        output.writeTag(36, withTag);
        output.writeByte(128);
        Lookup[] leaves = this.parts;
        if (leaves != null) {
            output.writeLeaves(leaves);
        } else {
            int i = 0;
            while (true) {
                byte[] data = this.bytes;
                if (i >= data.length) {
                    break;
                }
                // Each chunk takes what remains, capped at chunkSize, so 2500 bytes give chunks of
                // 1000, 1000 and 500, each with tag 4 and its own length.
                int min = Math.min(data.length - i, this.chunkSize);
                byte[] chunkSource = this.bytes;
                output.writeTag(4, true);
                output.writeLength(min);
                output.writeBytes(chunkSource, i, min);
                i += min;
            }
        }
        output.writeByte(0);
        output.writeByte(0);
    }

    /**
     * No parts yield Lookup.EMPTY, and one part yields that part's own array without a copy.
     * Otherwise the lengths are summed first, so the result is allocated once and filled in order.
     */
    public static byte[] concatenate(Lookup[] leaves) {
        int length = leaves.length;
        if (length == 0) {
            return Lookup.EMPTY;
        }
        if (length == 1) {
            return leaves[0].bytes;
        }
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            i += leaves[i2].bytes.length;
        }
        byte[] result = new byte[i];
        int i3 = 0;
        for (int i4 = 0; i4 < length; i4++) {
            byte[] leafBytes = leaves[i4].bytes;
            System.arraycopy(leafBytes, 0, result, i3, leafBytes.length);
            i3 += leafBytes.length;
        }
        return result;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        int size;
        // The fixed overhead counts as four bytes with the tag and three without.
        if (withTag) {
            size = 4;
        } else {
            size = 3;
        }
        Lookup[] leaves = this.parts;
        if (leaves != null) {
            for (Lookup leaf : leaves) {
                size += leaf.encodedLength(true);
            }
        } else {
            int length = this.bytes.length;
            int i = this.chunkSize;
            // i2 counts the full chunks. For 2500 bytes, i2 is 2 and the 500-byte remainder adds
            // one more lengthOf term; an exact multiple of chunkSize adds none.
            int i2 = length / i;
            return (CodedOutput.lengthOf(i, true) * i2) + size + (this.bytes.length - (i2 * i) > 0 ? CodedOutput.lengthOf(this.bytes.length - (i2 * i), true) : 0);
        }
        return size;
    }
}
