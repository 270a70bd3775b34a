/*
 * Writes each received string to the debug log and does nothing else.
 */
package com.renmerix.mooda.tv.activities

internal class PlayerTitleHandler(
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(tracks: String) {
        MainActivity.debugLog(tracks)
    }
}
