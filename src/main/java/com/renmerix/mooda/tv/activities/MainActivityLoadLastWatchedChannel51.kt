/*
 * Handles first-run startup from an already fetched category list. It rebuilds the list through
 * the same resolution and parental-control filters, then loads the first category and starts its
 * first channel. If filtering leaves no categories, it only logs a warning.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppUtils2
import app.core.Category
import com.renmerix.mooda.tv.R

internal fun MainActivity.loadLastWatchedChannel(fetchedCategories: List<Category>) {
    
    categories.clear()
    categories.addAll(
        filterCategoriesForParentalControl(
            AppUtils2.filterResolutionOptions(
                getString(R.string.all_channels),
                getString(R.string.favorite_channels),
                fetchedCategories
            )
        )
    )
    
    if (categories.isNotEmpty()) {
        selectedCategoryIndex = 0
        MainActivity.debugLog("[NET] First run - using first category: ${categories[0].name}")
        loadStartupChannels(0) { channels ->
            startFirstChannel(channels, 0)
        }
    } else {
        MainActivity.debugLog("[WARN]? No categories found")
    }
}
