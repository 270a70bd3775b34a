package com.renmerix.mooda.tv.activities

internal class MoviePlayerBackKeySequence(
    val onOverlayBack: () -> Unit,
    val onExit: () -> Unit
) {
    // Down time of the back press in progress, if any
    var pendingDownTime: Long? = null
    /**
     * Whether the press in progress exits on its release; reset on every release.
     */
    var exitArmed = false
}
