/*
 * Runs one automatic refresh of the active theme pack under a shared lock. It skips if no theme is
 * installed or a delay remains, stores the attempt time, and asks check for announced packs. When
 * one has a higher revision and keeps every installed artwork role, it installs it through update.
 * It returns the theme key only if the installed revision then matches.
 */
package app.core

import android.content.Context
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock

class ThemePackAutoUpdate(
    private val appContext: Context,
    private val startedAt: Long,
    private val check: suspend () -> List<Pack>,
    private val update: suspend (Pack, MultiTask) -> Unit
) {
    private val lock = ThemePackUpdater.refreshLock

    /**
     * Holding refreshLock for the whole run keeps it from overlapping other users of that lock.
     */
    suspend fun run(scope: CoroutineScope): String? = lock.withLock {
        val themeKey = ThemePackUpdater.themeKey(appContext)
        if (ThemePackManager.loadInstalledTheme(appContext, themeKey) == null ||
            ThemePackUpdater.getUpdateDelay(appContext, startedAt) > 0
        ) return null

        // commit writes synchronously, so the attempt is saved before check runs.
        appContext.getSharedPreferences("theme_pack_auto_updates", Context.MODE_PRIVATE)
            .edit()
            .putLong("attempt_$themeKey", startedAt)
            .commit()
        try {
            val announced = check().firstOrNull { it.key == themeKey }
            scope.ensureActive()
            val installed = ThemePackManager.loadInstalledTheme(appContext, themeKey)
            // Re-checked after the fetch; a changed or removed active theme ends the run with
            // null.
            if (ThemePackUpdater.themeKey(appContext) != themeKey || installed == null) return null
            // Success is recorded even when no newer revision was announced
            val applied = if (announced != null && announced.revision > installed.revision) {
                // A missing role throws into the catch below, so success is not recorded.
                if (!announced.assets.keys.containsAll(installed.assets.keys)) {
                    throw IllegalStateException("Theme update is missing installed artwork roles")
                }
                update(announced, MultiTask(appContext, themeKey, announced, 16))
                scope.ensureActive()
                val current = ThemePackManager.loadInstalledTheme(appContext, themeKey)
                current?.revision == announced.revision
            } else {
                false
            }
            appContext.getSharedPreferences("theme_pack_auto_updates", Context.MODE_PRIVATE)
                .edit()
                .putLong("success_$themeKey", startedAt)
                .commit()
            if (applied) themeKey else null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ThemePackAutoUpdate", "Active theme update deferred; installed artwork preserved", e)
            null
        }
    }
}
