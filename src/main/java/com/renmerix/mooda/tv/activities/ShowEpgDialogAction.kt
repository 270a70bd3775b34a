/*
 * Opens the EPG dialog for the captured channel, with false as second argument.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class ShowEpgDialogAction(
   private val channel: Channel2,
   private val activity: MainActivity
) : () -> Unit {

   override fun invoke() {
      activity.showEpgDialog(channel, false)
   }
}
