/*
 * Removes the channel from favorites if containsChannel finds it, else adds it, then reopens
 * channel options with focusAction "favorite".
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class ToggleFavoriteAction(
   private val channel: Channel2,
   private val activity: MainActivity
) : () -> Unit {

   override fun invoke() {
      if (activity.containsChannel(channel)) {
         activity.removeChannelFromFavorites(channel)
      } else {
         activity.addToFavorites(channel)
      }

      activity.showChannelOptions(focusAction = "favorite")
   }
}
