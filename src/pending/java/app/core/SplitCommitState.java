package app.core;

public final class SplitCommitState {
    public final SplitRecoveryPrepared pairingKey;
    public final PairingState bindingState;

    public SplitCommitState(SplitRecoveryPrepared pairingKey, PairingState bindingState) {
        this.pairingKey = pairingKey;
        this.bindingState = bindingState;
    }

    @Override
    public final String toString() {
        return "SplitCommitState(<redacted>)";
    }
}
