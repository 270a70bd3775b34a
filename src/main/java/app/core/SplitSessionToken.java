/*
 * Pairs a session id with a token and checks both during construction, passing the outcome to
 * Assertions.checkParse; toString hides both values.
 */
package app.core;

public final class SplitSessionToken {
    public final String sessionId;
    public final String token;

    public SplitSessionToken(String sessionId, String token) {
        boolean valid = true;
        this.sessionId = sessionId;
        this.token = token;
        // The id must match PairingBackupClient.idPattern and the token must be 1 to 16384 chars
        // long; otherwise control falls through to the false check at the end.
        if (PairingBackupClient.idPattern.matches(sessionId)) {
            int length = token.length();
            if (1 <= length && length < 16385) {
                for (int i = 0; i < token.length(); i++) {
                    char charAt = token.charAt(i);
                    // Only chars from '!' (33) to '~' (126) pass, so a space or control char
                    // fails; for example, "a b" stops at the space.
                    if ('!' > charAt || charAt >= 127) {
                        Assertions.checkParse(false);
                        return;
                    }
                }
                Assertions.checkParse(valid);
                return;
            }
        }
        valid = false;
        Assertions.checkParse(valid);
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final String toString() {
        return "SplitSessionToken(<redacted>)";
    }
}
