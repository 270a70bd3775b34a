package app.core

import android.os.Build
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue

class DeviceRegistration(
        private val repository: DevicePairingManager,
        private val deviceRef: DatabaseReference,
        private val deviceInfo: DeviceIds
) {
    /**
     * One setValue replaces any data at deviceRef. The server sets registeredAt.
     */
    suspend fun register(): Any? {
        val deviceData = mapOf(
            "mac12" to deviceInfo.mac12,
            "id16" to deviceInfo.id16,
            "drmId" to deviceInfo.drmFull,
            "name" to (Build.MANUFACTURER + " " + Build.MODEL).take(100),
            "registeredAt" to ServerValue.TIMESTAMP
        )
        return DevicePairingManager.awaitTask(deviceRef.setValue(deviceData))
    }
}
