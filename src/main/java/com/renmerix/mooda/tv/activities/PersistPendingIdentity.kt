/*
 * Saves the device identity as pending in preferences, for acknowledgeDeviceRegistration to
 * compare and clear later.
 */
package com.renmerix.mooda.tv.activities

import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseUser
import java.util.concurrent.CancellationException

internal fun persistPendingIdentity(
    preferences: SharedPreferences,

    deviceIdentity: String,

    timestamp: Long,

    activity: LoginActivity,

    user: FirebaseUser
) {
    synchronized(preferences) {
        // If the user has changed since timestamp, this throws CancellationException instead of
        // writing.
        if (!activity.isUserStillCurrent(timestamp, user)) {
            throw CancellationException()
        }
        // commit writes synchronously, and check throws if it returns false.
        check(
            preferences.edit()
                .putString("pending_device_identity", deviceIdentity)
                .commit()
        )
    }
}
