/*
 * Holds a prepared split recovery: the source operation, a diagnostics binding and a recovery
 * code. The constructor passes the code's match against PairingCodec.HEX64_PATTERN to
 * Assertions.checkParse. toString returns a fixed redacted text, so none of the values appear in
 * its output.
 */
package app.core;

public final class SplitRecoveryPrepared {
    public final PairingCapsuleBinding diagnostics;
    public final String recoveryCode;
    public final SplitRecoveryOperation splitSource;

    public SplitRecoveryPrepared(SplitRecoveryOperation splitSource, PairingCapsuleBinding pairingSplitEnrollmentDiagnostics, String recoveryCode) {
        this.splitSource = splitSource;
        this.diagnostics = pairingSplitEnrollmentDiagnostics;
        this.recoveryCode = recoveryCode;
        Pattern2 pattern2 = PairingCodec.HEX32_PATTERN;
        Assertions.checkParse(PairingCodec.HEX64_PATTERN.matches(recoveryCode));
    }

    @Override
    public final String toString() {
        return "SplitRecoveryPrepared(<redacted>)";
    }
}
