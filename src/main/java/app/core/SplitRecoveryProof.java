/*
 * Holds the data a split-recovery proof was issued with and checks a later operation and pairing
 * binding against it. verify runs its checks in a fixed order: snapshot, binding, age, then mode
 * and proof format, then fingerprint. It throws SplitRecoveryException(1) at the first check that
 * fails, and success is a silent return. expectedHash only matches if it was built by
 * buildFingerprint from the same proof, salt and mode. toString hides every field.
 */
package app.core;

import android.os.SystemClock;

import java.util.regex.Pattern;

public final class SplitRecoveryProof {
    public final SplitRecoveryOperation snapshot;
    public final PairingCapsuleBinding request;
    public final String proof;
    public final boolean verifySnapshot;
    public final long issuedAt;
    public final String expectedHash;
    public final String salt;
    public RedactedConfig token;
    public final int mode;

    public SplitRecoveryProof(SplitRecoveryOperation splitRecoveryOperation, PairingCapsuleBinding pairingCapsuleBinding, String str, boolean verifySnapshot, long j, String str2, String str3, RedactedConfig redactedConfig, int i) {
        this.snapshot = splitRecoveryOperation;
        this.request = pairingCapsuleBinding;
        this.proof = str;
        this.verifySnapshot = verifySnapshot;
        this.issuedAt = j;
        this.expectedHash = str2;
        this.salt = str3;
        this.token = redactedConfig;
        this.mode = i;
    }

    public final SplitRecoveryOperation getSnapshot() {
        return this.snapshot;
    }

    /**
     * The caller passes the live operation and binding. Nothing is returned, so a mismatch shows
     * only as the thrown exception. Any throwable raised inside, including the
     * SplitRecoveryException itself, passes through rethrow unchanged.
     */
    public final void verify(SplitRecoveryOperation splitRecoveryOperation, PairingCapsuleBinding pairingCapsuleBinding) {
        try {
            boolean matches;
            SplitRecoveryOperation splitRecoveryOperation2 = this.snapshot;
            // A snapshot match needs verifySnapshot set and an equal name, start, end and size.
            // When verifySnapshot is false, every proof is rejected here.
            if (this.verifySnapshot && ObjectUtils.equal(splitRecoveryOperation2.name, splitRecoveryOperation.name) && splitRecoveryOperation2.start == splitRecoveryOperation.start && splitRecoveryOperation2.end == splitRecoveryOperation.end && splitRecoveryOperation2.size == splitRecoveryOperation.size) {
                matches = true;
            } else {
                matches = false;
            }
            if (!matches) {
                throw new SplitRecoveryException(1);
            }
            PairingCapsuleBinding pairingCapsuleBinding2 = this.request;
            // All eight binding fields must match. The strings are compared through
            // ObjectUtils.equal and the sequence number by value.
            if (!ObjectUtils.equal(pairingCapsuleBinding2.pairingId, pairingCapsuleBinding.pairingId) || !ObjectUtils.equal(pairingCapsuleBinding2.role, pairingCapsuleBinding.role) || !ObjectUtils.equal(pairingCapsuleBinding2.senderId, pairingCapsuleBinding.senderId) || !ObjectUtils.equal(pairingCapsuleBinding2.receiverId, pairingCapsuleBinding.receiverId) || !ObjectUtils.equal(pairingCapsuleBinding2.sourceId, pairingCapsuleBinding.sourceId) || !ObjectUtils.equal(pairingCapsuleBinding2.targetId, pairingCapsuleBinding.targetId) || !ObjectUtils.equal(pairingCapsuleBinding2.signature, pairingCapsuleBinding.signature) || pairingCapsuleBinding2.sequenceNumber != pairingCapsuleBinding.sequenceNumber) {
                throw new SplitRecoveryException(1);
            }
            // Uses the boot-relative clock. A current time earlier than issuedAt is rejected, and
            // so is one more than 60000 ms later. Example: with issuedAt 1000, the check passes up
            // to 61000 and fails at 61001.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long j = this.issuedAt;
            // The proof is only valid for one minute after it was issued
            if (elapsedRealtime < j || elapsedRealtime - j > 60000) {
                throw new SplitRecoveryException(1);
            }
            int i = this.mode;
            // Only modes 1 and 2 pass. The proof must be exactly 64 characters of lowercase hex,
            // so uppercase hex fails.
            if (1 <= i && i < 3) {
                Pattern compile = Pattern.compile("[a-f0-9]{64}");
                String str = this.proof;
                if (compile.matcher(str).matches()) {
                    // The fingerprint is rebuilt from the caller's operation and binding, which by
                    // now equal the stored ones, and must equal expectedHash.
                    String buildFingerprint = buildFingerprint(splitRecoveryOperation, pairingCapsuleBinding, str, this.salt, i);
                    if (ObjectUtils.equal(this.expectedHash, buildFingerprint)) {
                        return;
                    }
                }
            }
            // Reached on a mode outside 1 to 2, a malformed proof or a fingerprint mismatch.
            throw new SplitRecoveryException(1);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String toString() {
        return "SplitRecoveryProof(<redacted>)";
    }

    /**
     * SHA-256 hex of the operation, every binding field, the proof, the salt and the mode, one per
     * line: the fingerprint a proof is issued with and verify compares.
     */
    public static String buildFingerprint(SplitRecoveryOperation operation, PairingCapsuleBinding binding, String proof, String salt, int mode) {
        return CryptoUtils.hash("split-recovery-proof-v1\n" + operation.name + "\n" + operation.start + "\n" + operation.end + "\n" + operation.size
                + "\n" + binding.pairingId + "\n" + binding.role + "\n" + binding.senderId + "\n" + binding.receiverId + "\n" + binding.sourceId
                + "\n" + binding.targetId + "\n" + binding.signature + "\n" + binding.sequenceNumber + "\n" + proof + "\n" + salt + "\n" + mode);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
