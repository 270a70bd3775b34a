/*
 * Calls startGlossyChannelEdit with false and a flag that is true only when a category is selected
 * and its id is "888".
 */
package com.renmerix.mooda.tv.activities

internal class CategoryAdultFilterAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      val category = activity.categories.getOrNull(activity.selectedCategoryIndex)
      activity.startGlossyChannelEdit(false, category?.id == "888")
   }
}
