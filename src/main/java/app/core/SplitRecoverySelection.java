/*
 * Selection of a kind with an optional source and token, validated in the constructor. Kind 1
 * needs a non-null source and a token from 1 to 2^53 minus 1; any other kind needs no source and a
 * token of 0. The one-argument constructor builds the sourceless form, so kind 1 gives false to
 * checkParse.
 */
package app.core;

public final class SplitRecoverySelection {
    public final int kind;
    public final SplitMetadata source;
    public final long token;

    public SplitRecoverySelection(int kind) {
        this(kind, null, 0L);
    }

    public final String toString() {
        return "SplitRecoverySelection(<redacted>)";
    }

    public SplitRecoverySelection(int kind, SplitMetadata source, long token) {
        this.kind = kind;
        this.source = source;
        this.token = token;
        Pattern2 pattern = PairingCodec.HEX32_PATTERN;
        Assertions.checkParse(kind == 1 ? source != null && 1 <= token && token < 9007199254740992L : source == null && token == 0);
    }
}
