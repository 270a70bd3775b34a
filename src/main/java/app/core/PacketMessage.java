/*
 * Builds the ASN.1 form of the message as a sequence with a fixed element order. The order is id
 * as an integer, then key, value, extra, data and payload as byte bodies, and finally metadata
 * only when it is set. The order of the add calls decides the encoded layout, so moving one
 * changes the output; metadata comes last even though it is declared third.
 */
package app.core;

public final class PacketMessage extends filmCache {
    public int id;
    public byte[] key;
    public DerOctetString metadata;
    public byte[] value;
    public byte[] extra;
    public byte[] data;
    public byte[] payload;

    @Override
    public final Decoded toASN1Primitive() {
        Base aSN1EncodableVector = new Base();
        aSN1EncodableVector.add(new IntegerValue(this.id));
        aSN1EncodableVector.add(new RawBytesBody(this.key, 0));
        aSN1EncodableVector.add(new RawBytesBody(this.value, 0));
        aSN1EncodableVector.add(new RawBytesBody(this.extra, 0));
        aSN1EncodableVector.add(new RawBytesBody(this.data, 0));
        aSN1EncodableVector.add(new RawBytesBody(this.payload, 0));
        DerOctetString octetData = this.metadata;
        if (octetData != null) {
            // The metadata octets are wrapped in a new DerOctetString built from
            // AppUtils2.cloneBytes rather than adding the stored object itself.
            aSN1EncodableVector.add(new DerOctetString(AppUtils2.cloneBytes(octetData.octets)));
        }
        PackedArray packedArray = new PackedArray(aSN1EncodableVector, false);
        packedArray.cachedSize = -1;
        return packedArray;
    }
}
