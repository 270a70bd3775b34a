/*
 * Enumerates four fixed status constants, with no fields or behavior.
 */
package app.core;

public enum SyncStatus {
    SUCCESS,
    DENIED,
    RETRY_LATER,
    STALE
}
