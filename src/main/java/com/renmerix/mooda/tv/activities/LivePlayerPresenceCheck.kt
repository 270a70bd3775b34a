/*
 * Callback that, with force, checks playbackController for non-null and otherwise checks player.
 */
package com.renmerix.mooda.tv.activities

internal class LivePlayerPresenceCheck(
    private val sourceActivity: MainActivity,
    private val force: Boolean
) : () -> Boolean {
    override fun invoke(): Boolean {
        return if (force) sourceActivity.playbackController != null else sourceActivity.player != null
    }
}
