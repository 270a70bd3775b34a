/*
 * Four field-less constants: NAVIGATING, AWAITING_ACTIVATION, UNAVAILABLE and STALE.
 */
package app.core;

public enum NavigationState {
    NAVIGATING,
    AWAITING_ACTIVATION,
    UNAVAILABLE,
    STALE
}
