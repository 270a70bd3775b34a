/*
 * Runs a CatalogRefreshLoop each time the dashboard's view lifecycle reaches RESUMED and cancels
 * it when the lifecycle drops below.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun resumeLaunchAction(policy: DashboardFragment) {
    val lifecycleOwner = policy.viewLifecycleOwner
    val catalogName = CatalogRefreshLoop(policy)
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, catalogName)
}
