/*
 * A no-argument callback that starts the activity's VLC fallback playback.
 */
package com.renmerix.mooda.tv.activities

class VlcFallbackStart(private val receiver: MoviePlayerActivity) : () -> Unit {
                override fun invoke() = receiver.startVlcFallbackPlayback()
            }
