/*
 * An Error subclass carrying only a message, so it passes through catch (Exception) blocks.
 */
package app.core;

public final class FatalSetupError extends Error {
    public FatalSetupError(String message) {
        super(message);
    }
}
