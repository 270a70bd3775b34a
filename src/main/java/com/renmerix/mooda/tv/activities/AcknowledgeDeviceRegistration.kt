/*
 * Marks the device as registered in preferences and clears the pending identity saved by
 * persistPendingIdentity, but only while the same user is still current.
 */
package com.renmerix.mooda.tv.activities

import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseUser

internal fun acknowledgeDeviceRegistration(
    preferences: SharedPreferences,

    payload: Map<*, *>,

    deviceIdentity: String,

    timestamp: Long,

    activity: LoginActivity,

    user: FirebaseUser
) {
    // Locks the same preferences object as persistPendingIdentity, so this read, compare and write
    // happen as one step.
    synchronized(preferences) {
        // An empty payload skips the identity match. Otherwise a missing or different pending
        // identity leaves preferences unchanged.
        if (activity.isUserStillCurrent(timestamp, user) &&
            (payload.isEmpty() ||
                    deviceIdentity ==
                    preferences.getString("pending_device_identity", null))
        ) {
            check(
                preferences.edit()
                    .remove("pending_device_identity")
                    .putBoolean("drm_registered", true)
                    .commit()
            )
        }
    }
}
