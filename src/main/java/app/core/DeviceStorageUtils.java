/*
 * Static one-line pass-throughs to Context calls that create a device-protected storage context,
 * return the app's data directory, or test whether a context already uses device-protected
 * storage.
 */
package app.core;

import android.content.Context;

import java.io.File;

public abstract class DeviceStorageUtils {
    public static Context createDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static File getDataDirectory(Context context) {
        return context.getDataDir();
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
