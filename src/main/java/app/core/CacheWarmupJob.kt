package app.core

import android.content.Context

class CacheWarmupJob(private val context: Context) {
    /**
     * Downloads and installs the assets of pack session; options runs once it is installed.
     */
    suspend fun run(session: Pack, options: Function0<*>) {
        ThemePackManager.fetch2(context, session, onInstalled = { options() })
    }
}
