/*
 * Runs one refresh pass: enroll pairing, start a refresh only when activities are pending, then
 * sync preferences; a failure at any step skips the remaining steps and logs a warning.
 */
package app.core

import android.util.Log

internal class PairedPlaybackRefresher(
    private val controller: PairedPlaybackController
) {
    suspend fun run() {
        try {
            controller.pairingManager.enroll()
            if (controller.hasPendingActivities) {
                controller.startRefresh()
            }
            PreferenceSync.syncNow(controller.context)
        } catch (expected: Throwable) {
            Log.w("PairedPlayback", "Pairing API refresh pending")
        }
    }
}
