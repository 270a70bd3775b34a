/*
 * Immutable bundle of a pairing key binding with device, session and code strings. toString
 * returns a fixed placeholder, so none of the fields show up in logs or string concatenation.
 */
package app.core;

public final class PairingPayload {
    public final PairingCapsuleBinding key;
    public final String deviceId;
    public final String sessionId;
    public final String code;

    public PairingPayload(PairingCapsuleBinding key, String deviceId, String sessionId, String code) {
        this.key = key;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.code = code;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PairingCapsulePayload(<redacted>)";
    }
}
