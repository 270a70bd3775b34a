/*
 * Holds a named byte range whose bounds are checked at construction, and keeps its values out of
 * toString.
 */
package app.core;

public final class SplitRecoveryOperation {
    public final String name;

    public final long size;
    public final long start;
    public final long end;

    public SplitRecoveryOperation(String name, long start, long end, long size) {
        super();
        this.name = name;
        this.start = start;
        this.end = end;
        this.size = size;
        Pattern2 hexPattern = PairingCodec.HEX32_PATTERN;
        // Requires a name matching HEX32_PATTERN, a start and size of at least 1 and an end of at
        // least 0, each below 2^53. For example, a start of 0 fails the check.
        Assertions.checkParse(PairingCodec.HEX32_PATTERN.matches(name) && 1L <= start && start < 9007199254740992L && 0L <= end && end < 9007199254740992L && 1L <= size && size < 9007199254740992L);
    }

    @Override
    public final String toString() {
        // Always returns this fixed text, so the name and offsets never reach logs through
        // toString.
        return "SplitRecoveryOperation(<redacted>)";
    }
}
