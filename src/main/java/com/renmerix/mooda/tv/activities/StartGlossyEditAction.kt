/*
 * Starts glossy channel editing with arguments true and false.
 */
package com.renmerix.mooda.tv.activities

internal class StartGlossyEditAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      activity.startGlossyChannelEdit(true, false)
   }
}
