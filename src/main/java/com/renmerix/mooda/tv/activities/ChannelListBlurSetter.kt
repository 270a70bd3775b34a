/*
 * Copies each boolean it receives straight into the activity's blur flag, so callers can switch
 * blur on or off.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelListBlurSetter(
    private val activity: MainActivity
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        activity.blurEnabled = enabled
    }
}
