/*
 * Each invocation calls zapDown on the stored activity and does nothing else.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelNextButtonAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        activity.zapDown()
    }
}
