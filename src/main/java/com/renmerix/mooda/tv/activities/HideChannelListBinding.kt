/*
 * Passes its Boolean argument straight to the activity's setCachedFlag.
 */
package com.renmerix.mooda.tv.activities

internal class HideChannelListBinding(
    private val receiver: MainActivity
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        receiver.setCachedFlag(value)
    }
}
