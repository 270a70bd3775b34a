package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * The default-network callback a NetworkMonitor registers: each change reads the state again on
 * the monitor's handler and, while this registration's generation is current, hands a changed
 * known state to the listener.
 */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    public final long generation;

    public NetworkCallback(NetworkMonitor monitor, long generation) {
        this.monitor = monitor;
        this.generation = generation;
    }

    @Override
    public void onAvailable(Network network) {
        this.monitor.handler.post(this::deliver);
    }

    @Override
    public void onLost(Network network) {
        this.monitor.handler.post(this::deliver);
    }

    public void deliver() {
        NetworkMonitor monitor = this.monitor;
        Boolean online;
        synchronized (monitor.lock) {
            if (monitor.generation != this.generation) {
                return;
            }
            online = monitor.isOnline();
            // An unknown state, or the one already handed on, is not delivered.
            if (online == null || online.equals(monitor.cachedOnline)) {
                return;
            }
            monitor.cachedOnline = online;
        }
        monitor.listener.invoke(online);
    }
}
