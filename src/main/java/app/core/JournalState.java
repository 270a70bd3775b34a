/*
 * The two states of a journal entry, PENDING and STORED.
 */
package app.core;

public enum JournalState {
    PENDING,
    STORED;

}
