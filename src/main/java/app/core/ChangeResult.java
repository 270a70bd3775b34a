/*
 * Three bare outcome constants, CHANGED, UNCHANGED and UNAVAILABLE, with no fields.
 */
package app.core;

public enum ChangeResult {
    CHANGED,
    UNCHANGED,
    UNAVAILABLE
}
