package app.core;

/**
 * A parameter set that keys made with ConcatenatedBytes belong to; the registry maps identifiers
 * to its instances.
 */
public final class KeyAlgorithm {
}
