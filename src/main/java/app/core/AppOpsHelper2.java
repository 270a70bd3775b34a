package app.core;

import android.app.AppOpsManager;
import android.content.Context;

/** Helpers around {@link AppOpsManager}. */
public abstract class AppOpsHelper2 {

    public static AppOpsManager getAppOpsManager(Context ctx) {
        return ctx.getSystemService(
                AppOpsManager.class);
    }

    public static String getOpPackage(Context ctx) {
        return ctx.getOpPackageName();
    }

    /** Without a manager the operation is reported as ignored. */
    public static int checkOp(AppOpsManager mgr, String op, int uid, String pkg) {
        if (mgr == null) return AppOpsManager.MODE_IGNORED;
        // The NoThrow variant returns a mode instead of throwing when the check is denied.
        return mgr.checkOpNoThrow(op, uid, pkg);
    }
}
