/*
 * Four constants naming outcomes of a connect attempt; the enum holds no other state or logic.
 */
package app.core;

public enum ConnectResult {
    ACCEPT,
    CONNECTION,
    AUTH_DENIED,
    SUBSCRIPTION_DENIED,
}
