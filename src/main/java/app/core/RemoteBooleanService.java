/*
 * Binder interface with one boolean call; IPC failures surface as RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteBooleanService extends IInterface {
    boolean isEnabled(final boolean value) throws RemoteException;
}
