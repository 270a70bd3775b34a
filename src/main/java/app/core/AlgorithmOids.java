/*
 * Builds Hash objects from dotted numeric identifiers while the interface's constant fields
 * initialize. sha1Oid keeps the last object made by createSha1Oid. registered holds the constant
 * true once three more objects have been constructed and dropped.
 */
package app.core;

public interface AlgorithmOids {
    Hash sha1Oid = createSha1Oid();

    // Only the last identifier is kept; the others are constructed and discarded.
    static Hash createSha1Oid() {
        new Hash("1.3.14.3.2.2");
        new Hash("1.3.14.3.2.3");
        new Hash("1.3.14.3.2.4");
        new Hash("1.3.14.3.2.6");
        new Hash("1.3.14.3.2.7");
        new Hash("1.3.14.3.2.8");
        new Hash("1.3.14.3.2.9");
        new Hash("1.3.14.3.2.17");
        return new Hash("1.3.14.3.2.26");
    }

    boolean registered = createRemainingOids();

    static boolean createRemainingOids() {
        new Hash("1.3.14.3.2.27");
        new Hash("1.3.14.3.2.29");
        new Hash("1.3.14.7.2.1.1");
        return true;
    }
}
