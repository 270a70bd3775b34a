/*
 * Builds one sequence value from a timestamp, three byte payloads and an optional extra byte
 * sequence, added in that order.
 */
package app.core;

public final class ServerRequest
        extends filmCache {
    public int timestamp;

    public byte[] payloadA;
    public byte[] payloadB;
    public byte[] payloadC;
    public ByteArraySequence extra;

    @Override
    public final Decoded toASN1Primitive() {
        Base vector = new Base();
        vector.add(new IntegerValue(this.timestamp));
        vector.add(new RawBytesBody(this.payloadA, 0));
        vector.add(new RawBytesBody(this.payloadB, 0));
        vector.add(new RawBytesBody(this.payloadC, 0));
        ByteArraySequence extra = this.extra;
        // The extra element is added only when it is set, so the sequence has four or five
        // entries; its bytes go into a new ByteArraySequence.
        if (extra != null) {
            vector.add(new ByteArraySequence(extra.bytes));
        }
        PackedArray sequence = new PackedArray(vector, false);
        sequence.cachedSize = -1;
        return sequence;
    }
}
