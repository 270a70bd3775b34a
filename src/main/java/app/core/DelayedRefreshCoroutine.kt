/*
 * Waits 300 ms, then restarts the trailer; cancelling during the wait skips the restart.
 */
package app.core

import kotlinx.coroutines.delay

suspend fun SeriesSearchFragment.delayedRefresh() {
    delay(300)
    restartTrailer()
}
