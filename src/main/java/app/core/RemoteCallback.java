package app.core;

/**
 * Callback from a remote side; it declares no members of its own.
 */
public interface RemoteCallback {
}
