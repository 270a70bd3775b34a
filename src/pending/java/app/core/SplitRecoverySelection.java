package app.core;

public final class SplitRecoverySelection {
    public final int kind;
    public final JsonContext source;
    public final long token;

    public SplitRecoverySelection(int kind) {
        this(kind, null, 0L);
    }

    public final String toString() {
        return "SplitRecoverySelection(<redacted>)";
    }

    public SplitRecoverySelection(int kind, JsonContext source, long token) {
        this.kind = kind;
        this.source = source;
        this.token = token;
        Pattern2 pattern = DevicePairingSync.hex32Pattern;
        RecordChecks.requireRecord(kind == 1 ? source != null && 1 <= token && token < 9007199254740992L : source == null && token == 0);
    }
}
