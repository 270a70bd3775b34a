/*
 * Opens the activity's audio track selection when invoked.
 */
package com.renmerix.mooda.tv.activities

internal class ShowAudioTrackAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      activity.showAudioTrackSelection()
   }
}
