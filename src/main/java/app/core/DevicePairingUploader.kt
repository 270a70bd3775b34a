package app.core

import com.google.android.gms.tasks.Task

private suspend fun DevicePairingManager.DevicePairingUploader(updates: Map<String, Any?>): Any? {
    // updateChildren writes only the given child paths under devicePairingV1 and leaves sibling
    // entries untouched.
    val task: Task<Void> = getDatabase().getReference("devicePairingV1").updateChildren(updates)
    return DevicePairingManager.awaitTask(task)
}
