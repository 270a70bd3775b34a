/*
 * Builds a suspend lambda that calls the player's bindFallback only when invoked.
 */
package com.renmerix.mooda.tv.activities

import app.core.VlcPlayer

private fun bindFallbackMovieTask(player: VlcPlayer): suspend () -> Unit = {
    player.bindFallback()
}
