/*
 * Private inline suspend wrapper that passes its five arguments unchanged to
 * BackupWriter.startSession.
 */
package app.core

private suspend inline fun startSession(value: Int, manager: app.core.SplitRecoveryManager, holder: app.core.ValueHolder4, binding: app.core.PairingCapsuleBinding, payload: app.core.PairingPayload) {
    app.core.BackupWriter.startSession(value, manager, holder, binding, payload)
}
