/*
 * Three states a resolution can be in: unavailable, reset or resolve.
 */
package app.core;

public enum ResolveState {
    UNAVAILABLE,
    RESET,
    RESOLVE
}
