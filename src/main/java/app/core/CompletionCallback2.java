/*
 * Single-method callback with no arguments, invoked when some operation completes.
 */
package app.core;

public interface CompletionCallback2 {
    void onComplete();
}
