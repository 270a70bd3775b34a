/*
 * Holds a credential, split token and receiver id under a kind. toString never shows the three
 * strings and prints only a label chosen by kind: 0 gives the pairing credential label, 1 the
 * split reset tuple label, and anything else the receiver config label.
 */
package app.core;

public final class RedactedConfig {
    public final int kind;
    public final String credential;
    public final String splitToken;
    public final String receiverId;

    public RedactedConfig(String credential, String splitToken, String receiverId, int kind) {
        this.kind = kind;
        this.credential = credential;
        this.splitToken = splitToken;
        this.receiverId = receiverId;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0: return "PairingCredentialVersion(<redacted>)";
            case 1: return "SplitResetTuple(<redacted>)";
            default: return "ReceiverConfig(<redacted>)";
        }
    }
}
