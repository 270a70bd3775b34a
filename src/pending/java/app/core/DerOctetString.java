package app.core;

public final class DerOctetString extends filmCache {

    public byte[] octets;

    public DerOctetString() {
    }

    public DerOctetString(byte[] octets) {
        this.octets = octets;
    }

    /**
     * An instance that is already a DerOctetString is returned as is, and null gives null. Any
     * other element is read as a sequence whose first item's bytes are copied.
     */
    public static DerOctetString getInstance(Asn1Element obj) {
        if (obj instanceof DerOctetString) {
            return (DerOctetString) obj;
        } else if (obj != null) {
            BaseArray sequence = BaseArray.of(obj);
            DerOctetString result = new DerOctetString();
            result.octets = ByteArrayUtils.cloneBytes(OctetValue.lookup(sequence.get(0)).bytes);
            return result;
        } else {
            return null;
        }
    }

    @Override
    public Decoded toPrimitive() {
        Base items = new Base();
        items.add(new RawBytesBody(octets, 0));
        PackedArray packed = new PackedArray(items, false);
        packed.cachedLength = -1;
        return packed;
    }
}
