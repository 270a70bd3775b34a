package com.renmerix.mooda.tv.activities

private class QuickMenuAudioTracks(private val activity: MainActivity) : () -> Unit {

    /**
     * Menu action that opens the activity's audio track selection.
     */
    override fun invoke() {

        activity.run {
            showAudioTrackSelection()
        }
    }
}
