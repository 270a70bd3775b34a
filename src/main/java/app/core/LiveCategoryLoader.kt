/*
 * Loads user data through DashboardFragment's optional-section wrapper under the "live" key.
 */
package app.core

class LiveCategoryLoader(
    private val repository: DashboardFragment
) {
    suspend fun load() {
        DashboardFragment.loadOptionalSection(repository, "live") {
            DashboardFragment.loadUserData(repository)
        }
    }
}
