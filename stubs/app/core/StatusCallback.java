// Stand-in for the OpenVPN library's status callback proxy (IStatusCallbacks), under the name the
// program's files use: the remote binder the status service sends its messages to.
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public class StatusCallback implements IInterface {
    public IBinder remote;

    public StatusCallback(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
