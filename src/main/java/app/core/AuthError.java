package app.core;

/**
 * Why a device pairing step failed, carried by PairingException.device. The pairing error message
 * (UiUtils2.getPairingErrorMessage) maps each to its text; CONNECTION is also the fallback.
 */
public enum AuthError {
    CONNECTION,
    IDENTITY,
    REVOKED,
    NO_MEMBERSHIP,
    LIMIT_REACHED,
    ALREADY_PAIRED,
    INVALID_CODE,
    NOT_FOUND,
    EXPIRED,
    WAIT,
    RECOVERY_REQUIRED
}
