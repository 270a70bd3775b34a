/*
 * Moves the checked channels as one block to the focused position, submits the new order, focuses
 * the last checked channel and clears the selection. The block follows checkedIds order, not list
 * order.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class SyncGlossyChannelsAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      // Copied once so the loop and the later last() call work on a fixed list; non-empty here, so
      // last() cannot throw.
      val checkedIds = activity.channelAdapter.checkedIds.toList()
      if (!checkedIds.isEmpty()) {
         val allChannels = activity.channelAdapter.channels.toList()
         val focusIndex = activity.focusedIndex2
         val movedChannels = ArrayList<Channel2>()
         for (id in checkedIds) {
            // The sports guide placeholder never moves with the selection
            val match = allChannels.firstOrNull {
               it.streamId == id && !(it.streamId == -2147483000 && it.streamType == "sports_guide")
            }
            if (match != null) {
               movedChannels.add(match)
            }
         }

         val movedIds = LinkedHashSet<Int>()
         for (channel in movedChannels) {
            movedIds.add(channel.streamId)
         }

         val remaining = ArrayList<Channel2>()
         for (channel in allChannels) {
            if (!movedIds.contains(channel.streamId)) {
               remaining.add(channel)
            }
         }

         val reordered = ArrayList(remaining)
         // Clamped to 0..size so take() gets a valid count.
         val safeIndex = focusIndex.coerceIn(0, allChannels.size)
         var selectedBeforeCount = 0
         for (channel in allChannels.take(safeIndex)) {
            if (movedIds.contains(channel.streamId)) {
               ++selectedBeforeCount
            }
         }

         // Example: with A,B,C,D,E, checked D,B and focus 3, B precedes the focus, so insertAt is
         // 2 in A,C,E. That gives A,C,D,B,E, with focus on B at 3.
         var insertAt = safeIndex - selectedBeforeCount
         val existingEpgPlaceholder = reordered.firstOrNull()
         // Keep the sports guide placeholder as the first entry
         val preserveEpgStart = existingEpgPlaceholder != null && existingEpgPlaceholder.streamId == -2147483000 && existingEpgPlaceholder.streamType == "sports_guide"
         // The upper bound keeps addAll in range, and the lower bound stops the block landing
         // before a leading placeholder.
         insertAt = insertAt.coerceIn(if (preserveEpgStart) 1 else 0, reordered.size)
         reordered.addAll(insertAt, movedChannels)
         activity.channelAdapter.submitChannels(reordered)

         var newIndex = 0
         var found = -1
         for (channel in reordered) {
            if (channel.streamId == checkedIds.last()) {
               found = newIndex
               break
            }
            newIndex++
         }
         // Falls back to row 0 when the last checked id is not in the new list, as for the
         // placeholder's id.
         activity.focusedIndex2 = if (found >= 0) found else 0
         activity.channelAdapter.clearSelection()
         activity.restoreCategoryFocus()
      }
   }
}
