package com.renmerix.mooda.tv.activities

internal class MoviePlayerBackKeySequence(
    val hideOverlay: () -> Unit,
    val exitPlayer: () -> Unit
) {
    // Time of the previous back key press, if any
    var lastKeyTime: Long? = null
    /**
     * Kept between back presses together with lastKeyTime.
     */
    var armed = false
}
