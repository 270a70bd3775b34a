/*
 * Binder base that also implements NotificationSideChannel, with DEFAULT_CODE fixed at zero.
 */
package app.core;

import android.os.Binder;

public abstract class AidlStub
extends Binder
implements NotificationSideChannel {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }
}
