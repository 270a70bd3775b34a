package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class VideoUrlResolver(
    private val url: String,
    private val manager: ModernSeriesFragment,
    private val fileName: String,
    private val session: Series,
) {

    /**
     * Returns a playable stream url, or null when neither the given url nor the trailer-base
     * fallback passes the check.
     */
    suspend fun resolve(scope: CoroutineScope): String? {
        var stream: String? = AppHelper.checkStreamUrl(url)
        // Cancellation is checked after each stream check, so a cancelled caller gets no result.
        scope.ensureActive()
        if (stream == null) {
            manager.getScope().launch(Dispatchers.IO) { EarlyTrailerPoster(fileName, session.name).invoke(this) }
            // Fall back to the configured trailer base unless the url already points there.
            val base = AppHelper.trailerServer1
            if (!base.isBlank() && !url.startsWith(base)) {
                // The base's trailing slashes are trimmed so exactly one slash joins it to the
                // file name.
                stream = AppHelper.checkStreamUrl(base.trimEnd('/') + "/" + fileName + ".mp4")
            }
            scope.ensureActive()
        }
        return stream
    }
}
