package app.core

import android.content.Context
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

object ThemePackUpdater {
    val refreshLock = Mutex()

    fun themeKey(context: Context): String {
        val team = ThemeBrand.findTeam(context)
        // A team overrides the accent or saved theme. Two teams map to fixed keys, and the rest
        // use their enum name lowercased.
        if (team != null) return when (team) {
            ThemeBrand.FC_TRABZONSPOR -> "trabzonspor"
            ThemeBrand.TURKIYE -> "turkiye"
            else -> team.name.lowercase(Locale.ROOT)
        }

        // Glossy TV mode resolves by accent name. An unresolved key falls back to "default".
        val scope = if (AppHelper.isGlossyTvMode(context)) {
            AppHelper.getAccentName(context)
        } else {
            ThemeManager.getSavedTheme(context)
        }
        return ThemePackManager.resolveKey(context, scope) ?: "default"
    }

    suspend fun refreshThemePack(
        context: Context,
    ): String? {
        // Taken before waiting on the lock, so it includes any time spent queued.
        val startedAt = System.currentTimeMillis()
        val loader = IoWorker(context)
        val activationPort = CacheWarmupJob(context)
        return withContext(Dispatchers.IO) {
            // The update takes refreshLock itself, so two callers never update the pack at once.
            ThemePackAutoUpdate(
                appContext = context,
                startedAt = startedAt,
                check = { loader.run() },
                update = { pack, task -> activationPort.run(pack, task) },
            ).run(this)
        }
    }

    fun getUpdateDelay(context: Context, now: Long): Long {
        val key = themeKey(context)
        val localPack = ThemePackManager.loadInstalledTheme(context, key)
            ?: return 86_400_000L

        val prefs = context.getSharedPreferences("theme_pack_auto_updates", Context.MODE_PRIVATE)
        val lastRemoteSuccess = prefs.getLong("success_$key", 0L)
        val lastAttempt = prefs.getLong("attempt_$key", 0L)

        val lastCheck = maxOf(lastRemoteSuccess, lastAttempt)
        // If never checked, or the clock moved backwards, check now.
        if (lastCheck <= 0L || now < lastCheck) {
            return 0L
        }

        // A failed or missing last success retries hourly, otherwise daily
        val checkInterval = if (lastRemoteSuccess > 0L && lastRemoteSuccess >= lastAttempt) {
            86_400_000L
        } else {
            3_600_000L
        }

        // E.g. a daily interval with the last check 2 h ago leaves 22 h. Overdue checks give 0.
        return (checkInterval - (now - lastCheck)).coerceAtLeast(0L)
    }
}
