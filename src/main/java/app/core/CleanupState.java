/*
 * Three cleanup outcomes: not applicable, already cleaned, or still pending.
 */
package app.core;

public enum CleanupState {
   NOT_APPLICABLE,
   CLEANED,
   PENDING;
}
