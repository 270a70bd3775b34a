/*
 * A no-argument callback that forwards each call to the activity's onPlayerReady.
 */
package com.renmerix.mooda.tv.activities

class SetupPlayerReady(private val activity: MoviePlayerActivity) : () -> Unit {
        override fun invoke() { activity.onPlayerReady() }
    }
