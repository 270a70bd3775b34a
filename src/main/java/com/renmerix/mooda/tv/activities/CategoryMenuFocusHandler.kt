/*
 * Reacts to a category gaining focus in the category menu by making it the selected category and
 * reloading it. This happens only while the glossy controller exists, blur is enabled, buffering
 * is on and the banner is shown.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category

internal class CategoryMenuFocusHandler(private val activity: MainActivity) : (Category) -> Unit {
        override fun invoke(category: Category) {
            if (activity.getGlossyController() == null || !activity.blurEnabled || !activity.buffering || activity.bannerHidden) {
                return
            }
            val categories = activity.categories
            val index = categories.indexOfFirst { it.id == category.id }
            // A category missing from activity.categories (matched by id) or already selected
            // changes nothing. Otherwise focusedIndex2 resets to 0 and selectCategory is called
            // with false.
            if (index >= 0 && index != activity.selectedCategoryIndex) {
                activity.selectedCategoryIndex = index
                activity.focusedIndex2 = 0
                activity.categoryNameText.text = category.name
                activity.getGlossyController()?.updateCategoryMenu(index, categories)
                activity.selectCategory(index, false)
            }
        }

}
