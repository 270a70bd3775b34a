package app.core;

/** The backup service's answer to a reservation: the revision it applied. */
public final class ReserveResult {
    public final long appliedRevision;

    public ReserveResult(long appliedRevision) {
        this.appliedRevision = appliedRevision;
    }
}
