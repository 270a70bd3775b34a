/*
 * Opens the activity's subtitle selection when invoked.
 */
package com.renmerix.mooda.tv.activities

internal class ShowSubtitleAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      activity.showSubtitleSelection()
   }
}
