package app.core;

/**
 * A single-method callback that receives a RequestResult (ResultDispatcher mode 0).
 */
public interface ResultCallback {
    void onResult(RequestResult result);
}
