/*
 * Serves both glossy edit callbacks. The no-argument one saves the channel order and returns focus
 * to the list; the Int one ignores its argument and reopens channel options.
 */
package com.renmerix.mooda.tv.activities

internal class GlossyChannelEditAction(
   private val edit: MainActivity.GlossyChannelEdit?,
   private val activity: MainActivity
) : () -> Unit, (Int) -> Unit {

   constructor(activity: MainActivity) : this(null, activity)

   override fun invoke() {
      if (!edit!!.sort) {
         // Outside sort mode, nothing is saved or closed unless at least one channel is checked.
         if (activity.channelAdapter.checkedIds.size <= 0) {
            return
         }
      }

      activity.saveChannelOrder(true)
      activity.dismissQuickMenu()
      val lastIndex = activity.categoryChannels.lastIndex
      // The clamp keeps focus inside the list, and an empty list gives 0.
      activity.requestCategoryFocus(activity.focusedIndex2.coerceIn(0, if (lastIndex < 0) 0 else lastIndex))
   }

   override fun invoke(p1: Int) {
      activity.showChannelOptions(activity.bannerHidden)
   }
}
