/*
 * Quick menu action that opens the activity's audio track selection.
 */
package com.renmerix.mooda.tv.activities

internal class QuickMenuAudioTracks(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {

        activity.run {
            showAudioTrackSelection()
        }
    }
}
