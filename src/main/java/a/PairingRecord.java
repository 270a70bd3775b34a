package a;

import app.core.ContextMap;
import app.core.LocalCleanup;

/**
 * The split reset journal that PairingStore keeps: the reset's identity (pair, operation,
 * principal, context), its reservation and revisions, the state (16 counters) and command
 * (9 counters), whether it is terminal, and the local cleanup once one was recorded.
 */
public final class PairingRecord {
    public final String pairId;
    public final String resetOperation;
    public final String principalUid;
    public final ContextMap context;
    public final String reservationOperation;
    public final long expectedRevision;
    public final long attempt;
    public final long apiRevision;
    public final long[] state;
    public final long[] command;
    public final boolean terminal;
    public final LocalCleanup localCleanup;

    public PairingRecord(String pairId, String resetOperation, String principalUid, ContextMap context,
            String reservationOperation, long expectedRevision, long attempt, long apiRevision, long[] state,
            long[] command, boolean terminal, LocalCleanup localCleanup) {
        this.pairId = pairId;
        this.resetOperation = resetOperation;
        this.principalUid = principalUid;
        this.context = context;
        this.reservationOperation = reservationOperation;
        this.expectedRevision = expectedRevision;
        this.attempt = attempt;
        this.apiRevision = apiRevision;
        this.state = state;
        this.command = command;
        this.terminal = terminal;
        this.localCleanup = localCleanup;
    }

    @Override
    public String toString() {
        return "PairingRecord(<redacted>)";
    }
}
