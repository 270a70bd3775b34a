/*
 * Reads the database node under devicePairingV1/linksByMac for this device's mac12 once, and
 * returns the snapshot that DevicePairingManager.awaitTask yields.
 */
package app.core

import com.google.firebase.database.DataSnapshot

class PairingLinkFetcher(
    private val pairingService: DevicePairingManager,
    private val deviceIdentity: DeviceIds
) {
    suspend fun fetch(): DataSnapshot {
        val ref = pairingService.getDatabase().getReference("devicePairingV1/linksByMac/${deviceIdentity.mac12}")
        val task = ref.get()
        return DevicePairingManager.awaitTask(task)
    }
}
