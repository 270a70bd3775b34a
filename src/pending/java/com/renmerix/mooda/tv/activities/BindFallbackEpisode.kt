/*
 * Suspending function that only calls runOnMainThread on the given VlcPlayer.
 */
package com.renmerix.mooda.tv.activities

import app.core.VlcPlayer

internal suspend fun bindFallbackEpisode(holder: VlcPlayer) {
        holder.runOnMainThread()
    }
