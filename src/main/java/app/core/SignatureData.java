/*
 * Reads and builds a sequence made of a version that must be 0, two byte strings, and an optional
 * extra holding two more byte strings. fromSequence pulls the fields from a decoded sequence by
 * position. toASN1Primitive writes them back in the same order, wrapped in a PackedArray.
 */
package app.core;

public final class SignatureData extends filmCache {
    public int version;
    public byte[] keyData;
    public byte[] signature;
    public SignatureExtra extra;

    public SignatureData() {
    }

    public static SignatureData fromSequence(final BaseArray baseArray) {
        SignatureExtra extra = null;
        if (baseArray != null) {
            final BaseArray instance = BaseArray.getInstance(baseArray);
            final SignatureData data = new SignatureData();
            // Any version other than 0 is refused with IllegalArgumentException before the byte
            // fields are read.
            if ((data.version = IntegerValue.getInstance(instance.getObjectAt(0)).intValue()) != 0) {
                throw new IllegalArgumentException("unrecognized version");
            }
            // Elements 1 and 2 are required by position; both pass through Lookup.getInstance and
            // cloneBytes.
            data.keyData = AppUtils2.cloneBytes(Lookup.getInstance(instance.getObjectAt(1)).bytes);
            data.signature = AppUtils2.cloneBytes(Lookup.getInstance(instance.getObjectAt(2)).bytes);
            // A fourth element is read only when the size is exactly 4. It may already be a
            // SignatureExtra, or it may be a nested sequence whose first two elements become k1
            // and k2. A null fourth element leaves extra null.
            if (instance.size() == 4) {
                final Element objectAt = instance.getObjectAt(3);
                if (objectAt instanceof SignatureExtra) {
                    extra = (SignatureExtra) objectAt;
                } else if (objectAt != null) {
                    final BaseArray instance2 = BaseArray.getInstance(objectAt);
                    extra = new SignatureExtra();
                    extra.k1 = AppUtils2.cloneBytes(Lookup.getInstance(instance2.getObjectAt(0)).bytes);
                    extra.k2 = AppUtils2.cloneBytes(Lookup.getInstance(instance2.getObjectAt(1)).bytes);
                }
                data.extra = extra;
            }
            return data;
        }
        // Null input gives null rather than an exception.
        return null;
    }

    @Override
    public final Decoded toASN1Primitive() {
        final Base v = new Base();
        final long version = this.version;
        v.add(new IntegerValue(version));
        final byte[] keyData = this.keyData;
        v.add(new RawBytesBody(keyData, 0));
        final byte[] signature = this.signature;
        v.add(new RawBytesBody(signature, 0));
        final SignatureExtra current = this.extra;
        // The extra is written only when present, as a new SignatureExtra built from k1 and k2
        // after cloneBytes.
        if (current != null) {
            final byte[] k1 = AppUtils2.cloneBytes(current.k1);
            final byte[] k2 = AppUtils2.cloneBytes(current.k2);
            final SignatureExtra extra = new SignatureExtra();
            extra.k1 = k1;
            extra.k2 = k2;
            v.add(extra);
        }
        final PackedArray packedArray = new PackedArray(v, false);
        packedArray.cachedSize = -1;
        return packedArray;
    }
}
