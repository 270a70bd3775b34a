/*
 * Handles a focus change on the channel panel, but only if the panel count still matches the
 * captured one. It always clears pendingChannelId, and when focus was gained it records the
 * focused row's adapter position in lastPosition.
 */
package com.renmerix.mooda.tv.activities

internal class CategoryPositionSync(
   private val expectedPanel: Int,
   private val activity: MainActivity
) : (Boolean) -> Unit {

   override fun invoke(hasFocus: Boolean) {
      if (expectedPanel == activity.channelScrollCount) {
         activity.pendingChannelId = null
         if (!hasFocus) {
            return
         }

         val recycler = activity.channelRecycler ?: return
         val focused = recycler.findFocus()
         val focusedView = if (focused != null) recycler.findContainingItemView(focused) else null
         var focusedPosition: Int? = null
         if (focusedView != null) {
            val childPosition = recycler.getChildAdapterPosition(focusedView)
            focusedPosition = childPosition
            // Positions outside the channel list, such as -1 for a view without an adapter
            // position, are discarded so lastPosition stays in range.
            if (childPosition < 0 || childPosition >= activity.categoryChannels.size) {
               focusedPosition = null
            }
         }

         if (focusedPosition != null) {
            activity.channelAdapter.lastPosition = focusedPosition
         }
      }
   }
}
