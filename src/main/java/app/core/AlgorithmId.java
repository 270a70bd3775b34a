package app.core;

/**
 * AlgorithmIdentifier: an object identifier and, when present, its parameters, encoded as a
 * sequence of the two.
 */
public final class AlgorithmId extends filmCache {
    public final Hash oid;
    public final Element parameters;

    public AlgorithmId(Hash oid) {
        this(oid, null);
    }

    public AlgorithmId(Hash oid, Element parameters) {
        this.oid = oid;
        this.parameters = parameters;
    }

    /**
     * An identifier as is, or one read from a sequence of identifier and optional parameters;
     * null gives null.
     */
    public static AlgorithmId getInstance(Object obj) {
        if (obj == null || obj instanceof AlgorithmId) {
            return (AlgorithmId) obj;
        }
        BaseArray sequence = BaseArray.getInstance(obj);
        if (sequence.size() < 1 || sequence.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
        Hash oid = (Hash) sequence.getObjectAt(0).toASN1Primitive();
        return new AlgorithmId(oid, sequence.size() == 2 ? sequence.getObjectAt(1) : null);
    }

    @Override
    public Decoded toASN1Primitive() {
        Base vector = new Base();
        vector.add(this.oid);
        if (this.parameters != null) {
            vector.add(this.parameters);
        }
        PackedArray sequence = new PackedArray(vector, false);
        sequence.cachedSize = -1;
        return sequence;
    }
}
