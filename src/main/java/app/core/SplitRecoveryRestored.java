/*
 * FlowOutcome that carries a restored PairingCapsuleBinding; toString hides the payload.
 */
package app.core;

public final class SplitRecoveryRestored extends FlowOutcome {
    public SplitRecoveryRestored(PairingCapsuleBinding payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "SplitRecoveryRestored(<redacted>)";
    }

    public final PairingCapsuleBinding payload;
}
