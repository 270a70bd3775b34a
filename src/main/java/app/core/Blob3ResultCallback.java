/*
 * Passes the outcome of a Google Play services task to one ValueFunction. On success the result
 * object goes to the callback unchanged, whatever the kind. On failure the exception's simple
 * class name is logged under the tag OpenVpnBlob3, and the callback receives a Result wrapping a
 * Failure2 instead. The callback must therefore tell a plain value from a Result. Kind 4 changes
 * only the failure log text to "Device"; every other kind logs "Base".
 */
package app.core;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class Blob3ResultCallback implements OnSuccessListener, OnFailureListener {
    public final int kind;
    public final ValueFunction callback;

    public Blob3ResultCallback(final int kind, final ValueFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onFailure(final Exception ex) {
        switch (this.kind) {
            case 4: {
                Log.w("OpenVpnBlob3", "Device Blob3 request failed: " + ex.getClass().getSimpleName());
                this.callback.invoke(new Result(new Failure2(ex)));
                break;
            }
            default: {
                Log.w("OpenVpnBlob3", "Base Blob3 request failed: " + ex.getClass().getSimpleName());
                this.callback.invoke(new Result(new Failure2(ex)));
                break;
            }
        }
    }

    @Override
    public void onSuccess(final Object o) {
        // All five branches make the same call, so the kind never changes what a successful
        // callback receives.
        switch (this.kind) {
            case 0: {
                this.callback.invoke(o);
                break;
            }
            case 1: {
                this.callback.invoke(o);
                break;
            }
            case 2: {
                this.callback.invoke(o);
                break;
            }
            case 3: {
                this.callback.invoke(o);
                break;
            }
            default: {
                this.callback.invoke(o);
                break;
            }
        }
    }
}
