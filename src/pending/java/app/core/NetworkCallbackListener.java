/*
 * Lifecycle hook that keeps a connectivity callback subscribed to the shared CredentialsState
 * while started. onStart adds the callback and calls register. onStop removes it, and if it was
 * the last listener, unregisters the system network callback and clears the flag. Both lock the
 * shared state.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.HashSet;

public final class NetworkCallbackListener implements LifecycleAware {
    public final ConnectivityChangeListener callback;
    public final Context context;

    public NetworkCallbackListener(Context context, ConditionalFlusher conditionalFlusher) {
        // Holds the application context, so keeping this listener does not retain an activity.
        this.context = context.getApplicationContext();
        this.callback = conditionalFlusher;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
        CredentialsState state = CredentialsState.getInstance(this.context);
        ConnectivityChangeListener callback = this.callback;
        synchronized (state) {
            ((HashSet) state.listeners).add(callback);
            state.register();
        }
    }

    @Override
    public final void onStop() {
        CredentialsState state = CredentialsState.getInstance(this.context);
        ConnectivityChangeListener callback = this.callback;
        synchronized (state) {
            ((HashSet) state.listeners).remove(callback);
            // Drop the system callback once the last listener is gone
            if (state.registered && ((HashSet) state.listeners).isEmpty()) {
                FrameworkNetworkMonitor monitor = (FrameworkNetworkMonitor) state.monitor;
                ((ConnectivityManager) ((ServiceSupplier) monitor.connectivityManager).get())
                        .unregisterNetworkCallback((NetworkStateCallback) monitor.networkCallback);
                state.registered = false;
            }
        }
    }
}
