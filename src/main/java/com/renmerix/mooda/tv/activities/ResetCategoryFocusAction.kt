/*
 * Delegates to the activity's restoreCategoryFocus when invoked.
 */
package com.renmerix.mooda.tv.activities

internal class ResetCategoryFocusAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      activity.restoreCategoryFocus()
   }
}
