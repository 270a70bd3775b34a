package app.core;

/**
 * Cleanup stages: the pending variants first, COMPLETED last.
 */
public enum CleanupState2 {
    PENDING,
    PENDING_LEGACY_CLEANUP,
    PENDING_LOCAL_CLEANUP,
    COMPLETED
}
