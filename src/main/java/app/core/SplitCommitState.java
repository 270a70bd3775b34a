/*
 * Pairs a pairing key with a binding state. toString prints only a fixed placeholder, so logging
 * the object shows neither field.
 */
package app.core;

public final class SplitCommitState {
    public final SplitRecoveryPrepared pairingKey;
    public final Configuration2 bindingState;

    public SplitCommitState(SplitRecoveryPrepared pairingKey, Configuration2 bindingState) {
        this.pairingKey = pairingKey;
        this.bindingState = bindingState;
    }

    @Override
    public final String toString() {
        return "SplitCommitState(<redacted>)";
    }
}
