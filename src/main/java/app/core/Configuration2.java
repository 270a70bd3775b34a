package app.core;

/**
 * One stored pairing state, by kind. Kind 0: a split candidate's pending reset (operation id,
 * reset tuple, whether it completed). Kind 1: the stored login's pairing binding (the binding
 * version or null, the digest of the stored keys, whether a login is stored).
 */
public final class Configuration2 {
    public final int kind;
    // Kind 0: the operation id; kind 1: the binding version (a RedactedConfig) or null.
    public final Object pairing;
    // Kind 0: the reset tuple (a RedactedConfig) or null; kind 1: the digest of the stored keys.
    public final Object userId;
    // Kind 0: the reset completed; kind 1: a login is stored.
    public final boolean valid;

    public Configuration2(int kind, Object pairing, Object userId, boolean valid) {
        this.kind = kind;
        this.pairing = pairing;
        this.userId = userId;
        this.valid = valid;
    }

    /** A pending reset (kind 0). */
    public Configuration2(String operationId, RedactedConfig tuple, boolean complete) {
        this(0, operationId, tuple, complete);
    }

    /** Never includes the ids or digests. */
    @Override
    public final String toString() {
        return kind == 0 ? "SplitPendingReset(<redacted>)" : "PairingBindingState(<redacted>)";
    }
}
