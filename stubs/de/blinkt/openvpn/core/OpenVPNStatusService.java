// Stand-in for the OpenVPN library's status service (de.blinkt.openvpn.core.OpenVPNStatusService):
// holds the registered status callbacks and sends them state updates (IStatusCallbacks call 2).
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.core.LogEntry;
import app.core.StatusCallback;

public class OpenVPNStatusService extends Service {
    // The callbacks of the bound clients.
    public static final RemoteCallbackList<StatusCallback> ae = new RemoteCallbackList<>();

    /** Sends the state update entry to callback, one-way. */
    public static void aa(StatusCallback callback, LogEntry entry) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.blinkt.openvpn.core.IStatusCallbacks");
            data.writeString(entry.state);
            data.writeString(entry.message);
            data.writeInt(entry.resId);
            data.writeInt(entry.level.ordinal());
            callback.remote.transact(2, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
