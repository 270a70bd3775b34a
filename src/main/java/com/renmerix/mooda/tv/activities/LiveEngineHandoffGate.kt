/*
 * Releases then initializes, rechecking isCurrent after the suspending release so a superseded
 * handoff stops and returns false.
 */
package com.renmerix.mooda.tv.activities

internal object LiveEngineHandoffGate {
    suspend fun run(
        isCurrent: () -> Boolean,
        release: suspend () -> Unit,
        initialize: () -> Unit
    ): Boolean {
        if (!isCurrent()) return false
        release()
        if (!isCurrent()) return false
        initialize()
        return true
    }
}
