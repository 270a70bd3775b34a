/*
 * Callback that reports either a failure as an Exception or a success as an untyped Object.
 */
package app.core;

public interface Callback3 {
    void onError(Exception e);

    void onSuccess(Object obj);
}
