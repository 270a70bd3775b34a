/*
 * Releases the film activity's VLC player, but only while the session given by seekPosition is
 * still current.
 */
package com.renmerix.mooda.tv.activities

class SetupVlcReleaseCheck(private val activity: MoviePlayerActivity, private val seekPosition: Long?) : () -> Unit {
                override fun invoke() { if (activity.isSessionCurrent(seekPosition)) activity.releaseVlc() }
            }
