/*
 * Builds the gesture target for the focused channel from its row and an identity string joining
 * the active profile's favorites key, stream id, selected category and edit counter; returns null
 * when nothing has focus.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context

internal class GlossyChannelTargetFactory(
    private val activity: MainActivity
) : () -> GlossyChannelFavoriteGesture.Target? {
    override fun invoke(): GlossyChannelFavoriteGesture.Target? {
        val active = activity.findFocusedChannelItem() ?: return null
        val channel = active.second
        // Defaults to profile 1 and is clamped to 1..3, so a stored 7 becomes 3 and the require
        // below always passes.
        val profile = activity.getSharedPreferences("mooda_channel_profiles", Context.MODE_PRIVATE)
            .getInt("active_profile", 1)
            .coerceIn(1, 3)
        require(profile in 1..3)
        val profilePrefix = MainActivity.favoritesKeyFor(profile)
        return GlossyChannelFavoriteGesture.Target(
            row = active.first,
            identity = "$profilePrefix:${channel.streamId}:${activity.selectedCategoryIndex}:${activity.glossyEditCounter}"
        )
    }
}
