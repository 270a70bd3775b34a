/*
 * Toggles the focused channel in or out of favorites when the gesture callback runs, and does
 * nothing if no channel item has focus.
 */
package com.renmerix.mooda.tv.activities

internal class GlossyChannelFavoriteToggle(
    private val activity: MainActivity
) : (GlossyChannelFavoriteGesture.Target) -> Unit {
    override fun invoke(value: GlossyChannelFavoriteGesture.Target) {
        val channel = activity.findFocusedChannelItem()?.second ?: return
        // Membership is checked at call time, so each call flips the channel's current state.
        if (activity.containsChannel(channel)) {
            activity.removeChannelFromFavorites(channel)
        } else {
            activity.addToFavorites(channel)
        }
    }
}
