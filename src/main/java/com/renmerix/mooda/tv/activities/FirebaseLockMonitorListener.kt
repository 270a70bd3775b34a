/*
 * Watches one device's Firebase value and shows the ban dialog on the UI thread each time that
 * value reads true.
 */
package com.renmerix.mooda.tv.activities

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class FirebaseLockMonitorListener(
    private val activity: MainActivity,
    private val deviceId: String
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing value comes back as null and is treated as unlocked, so nothing is shown.
        val isLocked = snapshot.getValue(Boolean::class.java) ?: false
        if (isLocked) {
            Log.e("MainActivity", "\u00f0\u0178\u201d\u00b4 REAL-TIME BAN DETECTED! Device: $deviceId")
            activity.runOnUiThread { activity.showBanDialog(deviceId) }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("MainActivity", "Lock monitor cancelled: ${error.message}")
    }
}
