package app.core

class DevicePairingUpdater(
    private val manager: DevicePairingManager,
    private val updates: Map<String, Any?>,
) {
    suspend fun run(): Void? {
        // All entries are written under devicePairingV1 in one atomic updateChildren call.
        val task = manager.getDatabase()
            .getReference("devicePairingV1")
            .updateChildren(updates)
        return DevicePairingManager.awaitTask(task)
    }
}
