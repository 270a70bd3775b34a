/*
 * Implements NotificationSideChannel by handing back whatever IBinder was last assigned to the
 * public binder field, or null if none was.
 */
package app.core;

import android.os.IBinder;

public final class BinderHolder implements NotificationSideChannel {
    public IBinder binder;

    public BinderHolder() {
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
