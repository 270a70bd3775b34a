package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;


/**
 * invoke() returns the paired state when kind is 0, and the pairing manager's answer for any other
 * kind (whether a pairing is stored), using the controller's context in both cases.
 */
public final class ValueProvider extends Lambda implements Function0 {
    // Selects which check invoke() runs.
    public final int kind;
    public final PairedPlaybackController controller;

    public ValueProvider(PairedPlaybackController pairedPlaybackController, int i) {
        super(0);
        this.kind = i;
        this.controller = pairedPlaybackController;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return PairingManager.isPaired(this.controller.context);
            // Any kind other than 0 lands here, so an unexpected value still gets the policy
            // answer instead of failing.
            default:
                return DevicePairingManager.forContext(this.controller.context).hasPairingState();
        }
    }
}
