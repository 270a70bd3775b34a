/*
 * Handles choosing a category from the menu: the quick menu is dismissed, then the scroll position
 * is restored. The category is switched to unless the glossy controller exists and it is already
 * selected.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category

internal class CategoryMenuSelectHandler(private val activity: MainActivity) : (Category) -> Unit {
        override fun invoke(category: Category) {
            // Uses indexOf equality rather than the id match of the focus handler; a category not
            // in the list does nothing.
            val index = activity.categories.indexOf(category)
            if (index != -1) {
                activity.dismissQuickMenu()
                if (activity.getGlossyController() != null && index == activity.selectedCategoryIndex) {
                    activity.restoreScrollPosition()
                } else {
                    activity.selectedCategoryIndex = index
                    MainActivity.debugLog("[NET] Menu selected category: ${activity.categories[index].name}")
                    activity.restoreScrollPosition()
                    activity.switchCategory(index)
                }
            }
        }

}
