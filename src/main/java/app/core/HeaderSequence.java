/*
 * Holds a magic value, two ints n and m and an AlgorithmId, and converts them to and from a
 * four-element sequence. getInstance passes a HeaderSequence through, parses any other non-null
 * object via BaseArray.getInstance, and returns null for null.
 */
package app.core;

public final class HeaderSequence extends filmCache {
    public final IntegerValue magic;
    public final int n;
    public final int m;
    public final AlgorithmId vec;

    public HeaderSequence(int n, int m, AlgorithmId v) {
        // Instances built from n, m and v always get magic 0; only the BaseArray constructor can
        // carry another value.
        this.magic = new IntegerValue(0L);
        this.n = n;
        this.m = m;
        this.vec = v;
    }

    @Override
    public final Decoded toASN1Primitive() {
        Base builder = new Base();
        builder.add(this.magic);
        builder.add(new IntegerValue(this.n));
        builder.add(new IntegerValue(this.m));
        builder.add(this.vec);
        PackedArray packedArray = new PackedArray(builder, false);
        packedArray.cachedSize = -1;
        return packedArray;
    }

    public static HeaderSequence getInstance(Object obj) {
        if (obj instanceof HeaderSequence) {
            return (HeaderSequence) obj;
        }
        if (obj != null) {
            return new HeaderSequence(BaseArray.getInstance(obj));
        }
        return null;
    }

    public HeaderSequence(BaseArray seq) {
        // Reads elements 0 to 3 in the order toASN1Primitive adds them, so changing one side means
        // changing the other.
        this.magic = IntegerValue.getInstance(seq.getObjectAt(0));
        this.n = IntegerValue.getInstance(seq.getObjectAt(1)).intValue();
        this.m = IntegerValue.getInstance(seq.getObjectAt(2)).intValue();
        this.vec = AlgorithmId.getInstance(seq.getObjectAt(3));
    }
}
