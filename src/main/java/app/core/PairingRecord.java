package app.core;

/**
 * One pairing backup as PairingStore keeps it on disk: the role, the two ids, the session and the
 * fence (the split revision it was written at), and whether it is still pending or stored.
 */
public final class PairingRecord {
    public final String role;
    public final String issuer;
    public final String receiver;
    public final String session;
    public final long fence;
    public final JournalState status;

    public PairingRecord(String role, String issuer, String receiver, String session, long fence, JournalState status) {
        this.role = role;
        this.issuer = issuer;
        this.receiver = receiver;
        this.session = session;
        this.fence = fence;
        this.status = status;
    }
}
