/*
 * Client-side binder proxy that sends one boolean to a remote service and returns its boolean
 * reply; isEnabled writes the interface token and the flag as 1 or 0, then makes transaction 3
 * synchronously.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenVpnServiceProxy implements RemoteBooleanService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final boolean isEnabled(boolean z) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        boolean z2 = false;
        try {
            obtain.writeInterfaceToken("de.blinkt.openvpn.core.IOpenVPNServiceInternal");
            obtain.writeInt(z ? 1 : 0);
            this.remote.transact(3, obtain, obtain2, 0);
            // Any exception from the remote side is rethrown here before the reply is read. A
            // nonzero reply int counts as true, and both parcels are recycled in finally even when
            // the call fails.
            obtain2.readException();
            if (obtain2.readInt() != 0) {
                z2 = true;
            }
            return z2;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
