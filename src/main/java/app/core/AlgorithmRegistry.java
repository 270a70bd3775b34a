package app.core;

/**
 * Digest identifiers that the one-time-signature parameter table (Definition) names: SHA-256
 * for ids 1 to 8 and SHAKE256 with output length for ids 9 to 16.
 */
public interface AlgorithmRegistry {
    Hash SHA256withRSA = new Hash("2.16.840.1.101.3.4.2.1");
    Hash provider = new Hash("2.16.840.1.101.3.4.2.18");
}
