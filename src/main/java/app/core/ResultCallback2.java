/*
 * Callback that receives either a result object on success or the Throwable on failure.
 */
package app.core;

public interface ResultCallback2 {
    void onFailure(Throwable th);

    void onSuccess(Object obj);
}
