/*
 * Exposes the activity's ready-to-play check as a Boolean callback.
 */
package com.renmerix.mooda.tv.activities

internal class GlossyLiveOkReference(
    private val receiver: MainActivity
) : () -> Boolean {
    override fun invoke(): Boolean {
        return receiver.isReadyToPlay()
    }
}
