/*
 * Reads the link stored under devicePairingV1/linksByMac for the device's mac12, suspending until
 * the read completes.
 */
package app.core

class FetchLinkCoroutine(
    private val repository: DevicePairingManager,
    private val device: DeviceIds
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return DevicePairingManager.awaitTask(repository.getDatabase().getReference("devicePairingV1/linksByMac/" + device.mac12).get())
    }
}
