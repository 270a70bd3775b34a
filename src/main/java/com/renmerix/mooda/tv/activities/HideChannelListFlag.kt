/*
 * Stores its Boolean argument in the activity's blurEnabled field.
 */
package com.renmerix.mooda.tv.activities

internal class HideChannelListFlag(
    private val activity: MainActivity
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        activity.blurEnabled = value
    }
}
