/*
 * A retry callback that restarts playback at the seekPosition captured at construction.
 */
package com.renmerix.mooda.tv.activities

class SetupPlayerRetry(private val activity: MoviePlayerActivity, private val seekPosition: Long?) : () -> Unit {
            override fun invoke() {
                // The retry flags are cleared first, and then playback starts.
                activity.isRetrying = false
                activity.pendingRetry = null
                activity.startPlaybackAt(seekPosition)
            }
        }
