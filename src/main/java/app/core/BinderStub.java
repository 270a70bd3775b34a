/*
 * Gives RemoteService implementations a Binder base and a shared DEFAULT_CODE of zero.
 */
package app.core;

import android.os.Binder;

public abstract class BinderStub extends Binder implements RemoteService {
    
    public final static int DEFAULT_CODE;
    
    static {
        DEFAULT_CODE = 0;
    }
}
