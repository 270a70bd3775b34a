/*
 * Logs a warning, releases the current player if there is one, and then calls initPlayer to build
 * a new engine.
 */
package com.renmerix.mooda.tv.activities

internal class LivePlayerRecreateAction(
    private val sourceActivity: MainActivity,
    private val force: Boolean
) : () -> Unit {
    override fun invoke() {
        MainActivity.debugLog("[WARN] Recreating missing live engine for explicit tune (vlc=$force)")
        if (sourceActivity.player != null) {
            sourceActivity.releasePlayer("missing live engine")
        }
        sourceActivity.initPlayer()
    }
}
