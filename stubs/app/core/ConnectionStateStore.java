// Stand-in for the OpenVPN library's status and log store, under the name the program's files
// use: the last connection level, the listeners told of each level, and the log.
package app.core;

import android.util.Log;

import java.util.Vector;

public final class ConnectionStateStore {
    // Notified when the log is to be pushed.
    public static final Object lock = new Object();
    // Set under lock before it is notified; true from the start, as this stand-in reads no saved log.
    public static boolean logReady = true;
    // The level last reported; level and lastLevel are both read by callers and always agree.
    public static volatile ConnectionLevel level = ConnectionLevel.LEVEL_NOTCONNECTED;
    public static volatile ConnectionLevel lastLevel = ConnectionLevel.LEVEL_NOTCONNECTED;
    private static final Vector<VpnStatusReceiver> listeners = new Vector<>();

    public static void addListener(VpnStatusReceiver listener) {
        listeners.add(listener);
        listener.updateState(lastLevel);
    }

    public static synchronized void updateState(ConnectionLevel newLevel, String message) {
        level = newLevel;
        lastLevel = newLevel;
        logInfo(newLevel + ": " + message);
        for (VpnStatusReceiver listener : listeners) {
            listener.updateState(newLevel);
        }
    }

    public static void logInfo(String message) {
        Log.i("OpenVPN", message);
    }

    public static void logError(String message, Throwable e) {
        Log.e("OpenVPN", message == null ? String.valueOf(e) : message, e);
    }

    public static void logFailure(String message, Throwable e) {
        logError(message, e);
    }
}
