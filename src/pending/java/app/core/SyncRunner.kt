package app.core

class SyncRunner(
    private val eventSink: Int,
    private val mutableState: SplitRecoveryManager,
    private val sessionValue: ValueHolder,
    private val sharedPreferences: PairingCapsuleBinding,
    private val interactiveCallback: PairingPayload,
) {
    /**
     * Passes every constructor value unchanged to BackupWriter.runSync.
     */
    suspend fun run() {
        BackupWriter.runSync(eventSink, mutableState, sessionValue, sharedPreferences, interactiveCallback)
    }
}
