/*
 * Static wrappers over AppOpsManager and Context: map a permission to its app-op name, fetch a
 * typed system service, and note an op for a proxied package.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;

public abstract class AppOpsHelper {
    public static String toAppOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getSystemServiceOf(Context context, Class<T> cls) {
        return (T) context.getSystemService(cls);
    }

    public static int noteOp(AppOpsManager appOpsManager, String op, String proxiedPackageName) {
        return appOpsManager.noteProxyOp(op, proxiedPackageName);
    }

    /**
     * Unlike noteOp, which can throw SecurityException, this returns the resulting mode code
     * instead.
     */
    public static int noteOpQuietly(AppOpsManager appOpsManager, String op, String proxiedPackageName) {
        return appOpsManager.noteProxyOpNoThrow(op, proxiedPackageName);
    }
}
