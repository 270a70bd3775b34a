/*
 * Enumerates eight pairing states; ordinals follow declaration order, from DISCOVERING at 0 to
 * RESET_COMPLETED at 7.
 */
package app.core;

public enum PairingState {
    DISCOVERING,
    CANDIDATE_BOUND,
    CAPSULE_OPENED,
    PROBE_AUTHENTICATED,
    VERIFIED,
    COMMITTING,
    COMMITTED,
    RESET_COMPLETED
}
