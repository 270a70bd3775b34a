/*
 * Handles a favorite-gesture target by calling performClick on its row.
 */
package com.renmerix.mooda.tv.activities

internal object GlossyChannelTargetClick : (GlossyChannelFavoriteGesture.Target) -> Unit {
    override fun invoke(value: GlossyChannelFavoriteGesture.Target) {
        value.row.performClick()
    }
}
