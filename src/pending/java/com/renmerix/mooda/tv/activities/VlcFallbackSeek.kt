/*
 * Restarts playback at the given position, then clears pendingRetry once the start call returns.
 */
package com.renmerix.mooda.tv.activities

class VlcFallbackSeek(private val activity: MoviePlayerActivity) : (Long) -> Unit {
                override fun invoke(seekPos: Long) {
                    activity.startPlaybackAt(seekPos)
                    activity.pendingRetry = null
                }
            }
