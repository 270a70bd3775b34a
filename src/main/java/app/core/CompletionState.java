/*
 * Lists three completion outcomes: FINISHED, LATER and NEVER.
 */
package app.core;

public enum CompletionState {
    FINISHED,
    LATER,
    NEVER
}
