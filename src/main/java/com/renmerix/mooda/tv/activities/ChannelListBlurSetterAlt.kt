/*
 * Copies each boolean it receives into the activity's blur flag; its behaviour matches the other
 * blur setter exactly.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelListBlurSetterAlt(
    private val activity: MainActivity
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        activity.blurEnabled = enabled
    }
}
