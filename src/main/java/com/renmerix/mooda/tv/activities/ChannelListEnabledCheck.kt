/*
 * Returns the activity's blurEnabled flag, read afresh on each call.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelListEnabledCheck(private val activity: MainActivity) : () -> Boolean {
        override fun invoke(): Boolean {
            return activity.blurEnabled
        }

}
