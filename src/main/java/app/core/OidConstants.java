package app.core;

/**
 * Object identifiers held as Hash values: the tree-signature pair (keyOid, sessionOid, differing
 * only in the second-last component) and the post-quantum key arcs ObjectIdentifiers reads.
 */
public interface OidConstants {
    Hash keyOid = new Hash("0.4.0.127.0.15.1.1.14.0");
    Hash sessionOid = new Hash("0.4.0.127.0.15.1.1.13.0");
    // The single-tree key is the pair's other half.
    Hash userOid = sessionOid;
    // Signature arc and the SPHINCS-256 key under it.
    Hash baseOid = new Hash("1.3.6.1.4.1.22554.2");
    Hash bindingOid = new Hash(baseOid, "1");
    // NewHope key exchange.
    Hash deviceOid = new Hash("1.3.6.1.4.1.22554.3.1");
    // The SHAKE-256 single-tree variant.
    Hash enrollmentBaseOid = new Hash("1.3.6.1.4.1.22554.2.2.8");
    // McEliece CCA2 keys.
    Hash recoveryBaseOid = new Hash("1.3.6.1.4.1.8301.3.1.3.4.2");
    // qTESLA.
    Hash tokenOid = new Hash(baseOid, "4");
}
