/*
 * Static wrappers that read an IBinder from a Bundle, or store one in it, under a string key.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;

public abstract class BundleCompat {
    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }
}
