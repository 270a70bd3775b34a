package app.core;

/**
 * The record and checkpoint references of a VlcEventReporter, kept together under the reporter's
 * kind (1 live, 2 content). The reporter's own role of the name DataSource3, which other files use
 * for unrelated types.
 */
public final class VlcReportDispatcher {
    public final int kind;
    public final TriFunction record;
    public final CheckpointInvoker checkpoint;

    public VlcReportDispatcher(int kind, TriFunction record, CheckpointInvoker checkpoint) {
        this.kind = kind;
        this.record = record;
        this.checkpoint = checkpoint;
    }
}
