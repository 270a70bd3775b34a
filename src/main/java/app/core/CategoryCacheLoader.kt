/*
 * Loads the cached categories section through DashboardFragment.loadOptionalSection, unless both
 * parts of the fragment's combined state are empty.
 */
package app.core

internal class CategoryCacheLoader(
    private val viewModel: DashboardFragment
) {
    suspend fun load() {
        if (viewModel.combinedState.first.isEmpty() && viewModel.combinedState.second.isEmpty()) {
            return
        }
        DashboardFragment.loadOptionalSection(
            viewModel,
            "cached_categories",
            { PairingWaitCoroutine(viewModel) }
        )
    }
}
