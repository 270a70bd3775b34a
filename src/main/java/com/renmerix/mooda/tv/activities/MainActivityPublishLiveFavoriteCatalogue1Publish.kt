/*
 * Builds a stream-id map of the given channels and stores it as the activity's favourite
 * catalogue, under a lock on sequence, if the generation and catalogue are still current.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class MainActivityPublishLiveFavoriteCatalogue1Publish(
    private val channels: List<Channel2>,
    private val activity: MainActivity,
    private val publication: MainActivity.LiveFavoritePublication,
    private val generation: Long,
    private val catalogue: Triple<String, String, String>,
) : () -> Unit {
    override fun invoke() {
            try {
                // associateBy keeps the last channel for a repeated stream id.
                val mw = channels.associateBy { it.streamId }
                val ae = activity
                val gx = ae.sequence
                val ag = generation
                val ah = catalogue

                synchronized(gx) {
                    // Publish only if no newer generation started and the catalogue still matches
                    val ab = ag == ae.sequence.get() && ae.matchesLastWatched(ah)

                    if (ab) {
                        val ac = MainActivity.LiveFavoriteCatalogue(ah, mw)
                        ae.favoriteCatalogue = ac
                    }
                }
            } finally {
                // done completes even when publishing is skipped or throws, so anyone waiting on
                // it is released.
                publication.done.complete(Unit)
            }
    }
}
