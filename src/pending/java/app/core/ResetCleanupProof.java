/*
 * A one-time proof tying a reset cleanup to one scope and one request, valid for a short window
 * after creation; toString hides its contents.
 */
package app.core;

import android.os.SystemClock;

public final class ResetCleanupProof {
    public final SplitResetScope fingerprint;
    public final PairRequest epoch;
    public final long createdAt;
    public boolean verified;

    public ResetCleanupProof(final SplitResetScope fingerprint, final PairRequest epoch, final long createdAt) {
        super();
        this.fingerprint = fingerprint;
        this.epoch = epoch;
        this.createdAt = createdAt;
    }

    /**
     * Synchronized, so at most one caller can see verified as false and set it.
     */
    public final synchronized void verify(final SplitResetScope splitResetScope, final PairRequest pairRequest) {
        // Passes only while still unverified and only for the very same scope and request objects,
        // compared by identity.
        if (!(!this.verified && this.fingerprint == splitResetScope && this.epoch == pairRequest)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        final long l = SystemClock.elapsedRealtime() - this.createdAt;
        // createdAt must come from elapsedRealtime. The window is 0 to 30000 ms, so a proof
        // created at 1000 passes at 31000 and fails at 31001 or at any time before 1000.
        if (0L <= l && l < 30001L) {
            this.verified = true;
            return;
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    @Override
    public final String toString() {
        return "SplitResetCleanupProof(<redacted>)";
    }
}
