/*
 * A callback that sets the activity's usingVlcFallback flag to true on each call.
 */
package com.renmerix.mooda.tv.activities

class VlcFallbackEnable(private val activity: MoviePlayerActivity) : () -> Unit {
                override fun invoke() { activity.usingVlcFallback = true }
            }
