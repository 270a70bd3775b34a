/*
 * A predicate callback that returns the activity's isPlaybackAllowed result.
 */
package com.renmerix.mooda.tv.activities

class VlcFallbackAllowedCheck(private val receiver: MoviePlayerActivity) : () -> Boolean {
                override fun invoke() = receiver.isPlaybackAllowed()
            }
