/*
 * Applies a transform to the attached elements under a mutex, and is allowed only before
 * initialization is complete. A changed value is committed before it is stored, and the current
 * value is returned.
 */
package app.core

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataUpdater(
    val lock: Mutex,
    val initialized: ValueHolder,
    val attachedElements: ValueHolder3,
    val commitStarted: CoroutineOwner
) {
    suspend fun updateData(transform: UiUpdate): Any? = lock.withLock {
        check(!initialized.value) {
            "InitializerApi.updateData should not be called after initialization is complete."
        }
        val oldInternalData = attachedElements.value
        val updated = transform.invoke(oldInternalData)
        // Unchanged results skip the commit; if commit throws, the old value stays in place.
        if (updated != attachedElements.value) {
            commitStarted.commit(updated)
            attachedElements.value = updated
        }
        attachedElements.value
    }
}
