/*
 * Lifecycle callbacks a host receives on start, stop and destroy.
 */
package app.core;

public interface IconHostBase {
    void onDestroy();

    void onStart();

    void onStop();
}
