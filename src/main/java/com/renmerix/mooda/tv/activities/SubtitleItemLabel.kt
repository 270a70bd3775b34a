package com.renmerix.mooda.tv.activities

import app.core.ChannelState2

/**
 * Formats one subtitle menu row with a checkmark when it is selected.
 */
private class SubtitleItemLabel(
    private val currentIndex: Int,
    private val track: ChannelState2,
    private val label: String
) : Function0<String> {
    override fun invoke(): String {
        // Unselected rows get three spaces so their labels line up with checked rows.
        val checkmark = if (currentIndex == track.value) "✓ " else "   "
        return "$checkmark$label"
    }
}
