package app.core;

public final class ByteArraySequence extends Asn1Object {
    /**
     * Stays null after the no-argument constructor.
     */
    public byte[] bytes;

    public ByteArraySequence() {
    }

    public ByteArraySequence(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final Asn1Primitive toASN1Primitive() {
        Base builder = new Base();
        // The bytes are wrapped as a tagged element with tag number 0.
        builder.add(new Asn1Tagged(this.bytes, 0));
        PackedArray packedArray = new PackedArray(builder, false);
        packedArray.size = -1;
        return packedArray;
    }
}
