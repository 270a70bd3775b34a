package app.core

import android.content.Context
import kotlinx.coroutines.sync.withLock

/** The theme-pack steps the dashboard's artwork refresher runs (AppHelper.themes). */
object ThemeCompatibility {

    /**
     * Installs the active theme's pack when none is installed yet but the catalogue announces it (a
     * theme chosen before its artwork came as a pack; the auto update only renews installed packs).
     * True when the pack is installed now.
     */
    internal suspend fun migrateCompatibility(context: Context, loader: IoWorker, activationPort: ContextCoroutine): Boolean =
        ThemePackUpdater.refreshLock.withLock {
            val key = ThemePackUpdater.themeKey(context)
            if (ThemePackManager.loadInstalledTheme(context, key) != null) return@withLock false
            val pack = loader.run().firstOrNull { it.key == key } ?: return@withLock false
            activationPort(pack)
            ThemePackManager.loadInstalledTheme(context, key) != null
        }
}

/** The artwork refresher reaches the theme steps as AppHelper.themes. */
val AppHelper.themes: ThemeCompatibility get() = ThemeCompatibility
