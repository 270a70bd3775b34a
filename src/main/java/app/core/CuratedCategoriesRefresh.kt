package app.core

/**
 * Refreshes the curated categories section.
 */
internal suspend fun DashboardFragment.curatedCategoriesRefresh() {
    // The load runs through loadOptionalSection under this section name.
    loadOptionalSection("curated_categories") {
        loadCuratedCategories()
    }
}
