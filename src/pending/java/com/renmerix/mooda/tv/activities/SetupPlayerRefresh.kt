/*
 * A no-argument callback that forwards each call to the activity's refreshPlayer.
 */
package com.renmerix.mooda.tv.activities

class SetupPlayerRefresh(private val receiver: MoviePlayerActivity) : () -> Unit {
            override fun invoke() = receiver.refreshPlayer()
        }
