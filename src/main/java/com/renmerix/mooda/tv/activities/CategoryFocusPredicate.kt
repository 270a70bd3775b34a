/*
 * Tells whether a delayed focus request for one channel row still applies. Blur must be on, with
 * no buffering, the banner shown and no time shift. The panel count must match, and that row must
 * still hold the same stream id.
 */
package com.renmerix.mooda.tv.activities

internal class CategoryFocusPredicate(
   private val activity: MainActivity,
   private val expectedPanel: Int,
   private val position: Int,
   private val channelId: Int
) : () -> Boolean {

   override fun invoke(): Boolean {
      // channelScrollCount acts as a generation check: a newer panel makes the captured
      // expectedPanel stale, so old callbacks return false.
      if (activity.blurEnabled && !activity.buffering && !activity.bannerHidden && !activity.timeShiftActive && expectedPanel == activity.channelScrollCount) {
         val channel = activity.categoryChannels.getOrNull(position)
         if (channel != null && channel.streamId == channelId) {
            return true
         }
      }

      return false
   }
}
