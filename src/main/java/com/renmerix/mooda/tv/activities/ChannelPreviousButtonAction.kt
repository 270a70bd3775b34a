/*
 * Each invocation calls zapUp on the stored activity and does nothing else.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelPreviousButtonAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        activity.zapUp()
    }
}
