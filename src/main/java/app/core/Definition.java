/*
 * Holds a fixed table of sixteen parameter sets, built once in the static initializer and
 * published through the shared definitions map, where each Definition is stored under its own id.
 * The sets come in two groups of eight that differ only in their Hash. Inside each group, ids run
 * through strides 1, 2, 4 and 8 at 32 bits, then the same strides at 24 bits.
 */
package app.core;

public final class Definition {
    /**
     * Keyed by the Integer ids 1 to 16. Each key equals the id field of the Definition stored
     * under it.
     */
    public static final SimpleHashMap definitions;
    public final int bits;
    public final int id;
    public final Hash oid;
    public final int polynomial;
    public final int stride;

    static {
        // Ids 1 to 8 share AlgorithmRegistry.SHA256withRSA. As stride doubles, polynomial shrinks,
        // for example 265, 133, 67 and 34 for the 32-bit sets.
        Hash oidConstants = AlgorithmRegistry.SHA256withRSA;
        Definition definition1 = new Definition(1, 32, 1, 265, oidConstants);
        Definition definition2 = new Definition(2, 32, 2, 133, oidConstants);
        Definition definition3 = new Definition(3, 32, 4, 67, oidConstants);
        Definition definition4 = new Definition(4, 32, 8, 34, oidConstants);
        Definition definition5 = new Definition(5, 24, 1, 200, oidConstants);
        Definition definition6 = new Definition(6, 24, 2, 101, oidConstants);
        Definition definition7 = new Definition(7, 24, 4, 51, oidConstants);
        Definition definition8 = new Definition(8, 24, 8, 26, oidConstants);
        // Ids 9 to 16 repeat the bits, stride and polynomial values of ids 1 to 8, one for one,
        // using AlgorithmRegistry.provider instead.
        Hash oidConstants2 = AlgorithmRegistry.provider;
        Definition definition9 = new Definition(9, 32, 1, 265, oidConstants2);
        Definition definition10 = new Definition(10, 32, 2, 133, oidConstants2);
        Definition definition11 = new Definition(11, 32, 4, 67, oidConstants2);
        Definition definition12 = new Definition(12, 32, 8, 34, oidConstants2);
        Definition definition13 = new Definition(13, 24, 1, 200, oidConstants2);
        Definition definition14 = new Definition(14, 24, 2, 101, oidConstants2);
        Definition definition15 = new Definition(15, 24, 4, 51, oidConstants2);
        Definition definition16 = new Definition(16, 24, 8, 26, oidConstants2);
        SimpleHashMap hashMap = new SimpleHashMap();
        hashMap.put(1, definition1);
        hashMap.put(2, definition2);
        hashMap.put(3, definition3);
        hashMap.put(4, definition4);
        hashMap.put(5, definition5);
        hashMap.put(6, definition6);
        hashMap.put(7, definition7);
        hashMap.put(8, definition8);
        hashMap.put(9, definition9);
        hashMap.put(10, definition10);
        hashMap.put(11, definition11);
        hashMap.put(12, definition12);
        hashMap.put(13, definition13);
        hashMap.put(14, definition14);
        hashMap.put(15, definition15);
        hashMap.put(16, definition16);
        definitions = hashMap;
    }

    /**
     * The argument order is id, bits, stride, polynomial, oid, which is not the order the fields
     * are declared in, so swapping two int arguments compiles silently.
     */
    public Definition(int id, int bits, int stride, int polynomial, Hash oid) {
        this.id = id;
        this.bits = bits;
        this.stride = stride;
        this.polynomial = polynomial;
        this.oid = oid;
    }
}
