package app.core

import android.content.Context
import android.view.View
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * ContentLoader's main-thread step: while the dashboard's load is still current (same account,
 * column count and view), the loaded row takes the place of the section with its key, or is
 * appended, and the dashboard shows the sections again.
 */
@Suppress("UNUSED_PARAMETER", "FunctionName")
fun ShowResultsBlock(
    result: Shelf,
    fragment: DashboardFragment,
    account: Credentials,
    context: Context?,
    generation: Int,
    view: View,
    completion: Continuation<*>?
): suspend CoroutineScope.() -> Unit = {
    if (DashboardFragment.isActiveLoad(account, context!!, generation, fragment, view)) {
        val merged = fragment.allItems.associateBy { it.key }.toMutableMap()
        merged[result.key] = result
        fragment.updateSections(merged.values.toList())
    }
}
