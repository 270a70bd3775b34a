/*
 * Wraps a byte array. getInstance returns an existing instance as it is and null for null. For any
 * other element, it takes a copy of the bytes of the first item of the element's sequence.
 * toASN1Primitive puts the bytes into a single-item packed array.
 */
package app.core;

public final class DerOctetString extends filmCache {

    public byte[] octets;

    public DerOctetString() {
    }

    public DerOctetString(byte[] octets) {
        this.octets = octets;
    }

    public static DerOctetString getInstance(Element obj) {
        if (obj instanceof DerOctetString) {
            return (DerOctetString) obj;
        } else if (obj != null) {
            BaseArray sequence = BaseArray.getInstance(obj);
            DerOctetString result = new DerOctetString();
            result.octets = AppUtils2.cloneBytes(Lookup.getInstance(sequence.getObjectAt(0)).bytes);
            return result;
        } else {
            return null;
        }
    }

    @Override
    public Decoded toASN1Primitive() {
        Base items = new Base();
        items.add(new RawBytesBody(octets, 0));
        PackedArray packed = new PackedArray(items, false);
        packed.cachedSize = -1;
        return packed;
    }
}
