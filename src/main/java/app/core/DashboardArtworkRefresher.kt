package app.core

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Suppress("RedundantSuspendModifier")
suspend fun CoroutineScope.DashboardArtworkRefresher(
        context: Context,
        fragment: DashboardFragment,
        recycler: RecyclerView,
) {
        while (isActive) {
            val artworkKey = ThemePackUpdater.themeKey(context)
            try {
                val migrationChanged = AppHelper.themes.migrateCompatibility(
                    context = context,
                    loader = IoWorker(context),
                    activationPort = ContextCoroutine(context),
                )
                val updatedArtworkKey = ThemePackUpdater.refreshThemePack(context)
                // Visible rows are refreshed only while the fragment still shows this recycler and
                // the theme key is unchanged since the pass began.
                if ((migrationChanged || updatedArtworkKey == artworkKey) &&
                    fragment.isAdded &&
                    fragment.view != null &&
                    fragment.recyclerView === recycler &&
                    artworkKey == ThemePackUpdater.themeKey(context)
                ) {

                    (fragment.recyclerView.findViewHolderForAdapterPosition(0) as? HeroViewHolder)
                        ?.refreshIfActive()
                    (fragment.recyclerView.findViewHolderForAdapterPosition(1) as? NavigationPanel)
                        ?.refreshIcons()
                }
            } catch (error: CancellationException) {
                // Rethrown so the loop stops on cancellation instead of logging it.
                throw error
            } catch (error: Exception) {
                Log.w("ModernDashboard", "Dashboard artwork unavailable; current artwork preserved", error)
            }

            val nextCheckDelay = ThemePackUpdater.getUpdateDelay(context, System.currentTimeMillis())
            // Waits at least an hour between passes, even when the schedule says a check is due
            // now.
            delay(nextCheckDelay.coerceAtLeast(3_600_000L))
        }
}
