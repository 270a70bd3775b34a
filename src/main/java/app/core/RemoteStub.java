/*
 * Base for Binder service stubs. It returns itself as the IBinder and routes every incoming
 * transaction to the subclass's handleTransaction.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    public abstract boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2);

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by the framework
        if (i > 16777215) {
            // Framework codes that the base Binder handles stop here; any code it does not handle
            // still reaches handleTransaction.
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // App-range codes must carry the matching interface token, and enforceInterface throws
            // otherwise, so a parcel with the wrong token never reaches handleTransaction.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(i, parcel, parcel2, i2);
    }
}
