/*
 * Checks the given key as a stream URL; on a miss it fires a trailer task in the fragment's
 * lifecycle scope and retries with fileName.mp4 on the second trailer server, returning the last
 * check's result.
 */
package app.core

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Resolves a stream URL for the key; when none is found, starts a background trailer
 * task and tries the second trailer server.
 */
class StreamUrlResolver(
    private val owner: ModernVodFragment,
    private val key: String,
    private val fileName: String,
    private val movie: Film,
) {

    suspend fun run(scope: CoroutineScope): String? {
        var candidateKey: String? = AppHelper.checkStreamUrl(key)

        scope.ensureActive()

        if (candidateKey == null) {
            val owner = owner
            val streamId = movie.streamId
            // The task is launched without being awaited, so the result below does not wait for
            // it.
            owner.lifecycleScope.launch(Dispatchers.IO) {
                EarlyTrailerPoster(fileName, streamId.toString()).invoke(this)
            }

            val backupUrl = AppHelper.trailerServer2

            // This step is skipped when no backup server is set or the key already contains it; a
            // trailing slash is trimmed so the path joins with a single slash.
            if (!StringUtils3.isBlank(backupUrl) && !StringUtils2.contains(key, backupUrl, false)) {
                val base = StringUtils2.trimTrailing(backupUrl, '/')
                candidateKey = AppHelper.checkStreamUrl("$base/$fileName.mp4")
            }

            scope.ensureActive()
        }

        return candidateKey
    }
}
