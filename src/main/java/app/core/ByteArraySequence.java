/*
 * Holds a byte array, public and settable after the no-argument constructor, and turns it into a
 * one-element PackedArray wrapping a RawBytesBody of those bytes.
 */
package app.core;

public final class ByteArraySequence extends filmCache {
    public byte[] bytes;

    public ByteArraySequence() {
    }

    public ByteArraySequence(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final Decoded toASN1Primitive() {
        Base builder = new Base();
        builder.add(new RawBytesBody(this.bytes, 0));
        PackedArray packedArray = new PackedArray(builder, false);
        packedArray.cachedSize = -1;
        return packedArray;
    }
}
