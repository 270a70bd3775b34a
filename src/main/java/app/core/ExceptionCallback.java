/*
 * Callback contract through which code hands an Exception to a listener via onError.
 */
package app.core;

public interface ExceptionCallback {

    void onError(Exception e);
}
