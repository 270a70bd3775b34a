package app.core;

import android.content.Context;
import android.os.UserManager;

/**
 * Static helper for checking user unlock state.
 */
public abstract class UserUnlockChecker {

    /**
     * Returns true if the user's credential-protected storage is unlocked.
     */
    public static boolean isUserUnlocked2(Context context) {
        // Returns false while credential-protected storage is still locked after boot.
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
