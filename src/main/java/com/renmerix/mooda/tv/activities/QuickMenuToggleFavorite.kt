/*
 * Quick menu action that removes the channel from favorites when containsChannel finds it and adds
 * it otherwise, so each call flips its state.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class QuickMenuToggleFavorite(private val channel: Channel2, private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.run {
            if (containsChannel(channel)) {
                removeChannelFromFavorites(channel)
            } else {
                addToFavorites(channel)
            }
        }
    }
}
