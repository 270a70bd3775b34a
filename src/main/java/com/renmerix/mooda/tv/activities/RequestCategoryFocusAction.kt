/*
 * Closes the quick menu and focuses the saved row clamped to the list, so 9 with five channels
 * gives 4.
 */
package com.renmerix.mooda.tv.activities

internal class RequestCategoryFocusAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      activity.dismissQuickMenu()
      val lastIndex = activity.categoryChannels.lastIndex
      activity.requestCategoryFocus(activity.focusedIndex2.coerceIn(0, if (lastIndex < 0) 0 else lastIndex))
   }
}
