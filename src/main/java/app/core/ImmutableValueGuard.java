package app.core;

/**
 * Holds a value together with its expected hash code so that a mutation of the value
 * can be detected by {@link #checkImmutable()}.
 */
public final class ImmutableValueGuard<T> extends EmptyBase {

    public final T value;
    public final int expectedHash;

    public ImmutableValueGuard(T value, int expectedHash) {
        this.value = value;
        this.expectedHash = expectedHash;
    }

    /**
     * Null hashes as 0. A change that leaves the hash code the same is not detected.
     */
    public final void checkImmutable() {
        int currentHash = value != null ? value.hashCode() : 0;
        if (!(currentHash == expectedHash)) {
            throw new IllegalStateException(("Data in DataStore was mutated but DataStore is only compatible " +
                    "with Immutable types.").toString());
        }
    }
}
