/*
 * Tracks one default-network callback at a time, registered through PairingStore, with a
 * generation counter that reset() increments before each new registration. The lock guards the
 * callback, the generation and the cached state. isOnline() queries ConnectivityManager directly
 * and returns null when the state cannot be read.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the default network and hands its listener the online state (a Boolean) when it changes,
 * on the main thread.
 */
public final class NetworkMonitor {
    public final PairingStore connectivity;
    public final ValueFunction listener;
    public final Handler handler;
    public final Object lock;
    public NetworkCallback networkCallback;
    /**
     * Cleared to null on every reset, so no value survives a re-registration.
     */
    public Boolean cachedOnline;
    /**
     * Each NetworkCallback is created with the generation current at registration.
     */
    public long generation;

    public NetworkMonitor(Context context, ValueFunction listener) {
        Context applicationContext = context.getApplicationContext();
        PairingStore pairingStore = new PairingStore(applicationContext, 7);

        Handler handler = new Handler(Looper.getMainLooper());
        this.connectivity = pairingStore;
        this.listener = listener;
        this.handler = handler;
        this.lock = new Object();
    }

    public final Boolean isOnline() {
        Boolean networkConnectivity;
        try {
            ConnectivityManager manager = this.connectivity.connectivityManager();
            if (manager != null) {
                Network activeNetwork = manager.getActiveNetwork();
                // True whenever any active network exists, without checking whether it has working
                // internet.
                networkConnectivity = activeNetwork != null;
            } else {
                // Null means unknown, distinct from false (offline).
                networkConnectivity = null;
            }
            return networkConnectivity;
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    // Registers a new default-network callback for the current generation; the old one and its
    // pending work go first (reset).
    public final void register() {
        // reset() increments the generation first, so the new callback gets a value no earlier
        // callback had.
        reset();
        synchronized (this.lock) {
            NetworkCallback callback = new NetworkCallback(this, this.generation);
            try {
                this.connectivity.registerNetworkCallback(callback);
                // The callback is stored only if registration succeeded; on failure the field
                // stays null and reset() has nothing to unregister.
                this.networkCallback = callback;
            } catch (RuntimeException | LinkageError e) {
            }
        }
    }

    // Invalidates pending work and unregisters the current network callback.
    public final void reset() {
        synchronized (this.lock) {
            ++this.generation;
            NetworkCallback oldCallback = this.networkCallback;
            this.networkCallback = null;
            this.cachedOnline = null;
            // A null token removes every pending post on the main-thread handler, not just this
            // monitor's listener updates.
            this.handler.removeCallbacksAndMessages((Object)null);
            if (oldCallback != null) {
                try {
                    ConnectivityManager manager = this.connectivity.connectivityManager();
                    if (manager != null) {
                        manager.unregisterNetworkCallback(oldCallback);
                    }
                } catch (RuntimeException | LinkageError e) {
                }
            }
        }
    }
}
