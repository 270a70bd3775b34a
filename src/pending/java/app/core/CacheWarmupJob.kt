package app.core

import android.content.Context

class CacheWarmupJob(private val context: Context) {
    /**
     * Downloads assets for session, passing options through as act.
     */
    suspend fun run(session: Pack, options: Function0<*>) {
        ThemePackManager.downloadAsset(
            context = context,
            theme = session,
            act = options
        )
    }
}
