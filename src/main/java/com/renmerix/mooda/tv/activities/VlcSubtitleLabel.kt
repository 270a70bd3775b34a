package com.renmerix.mooda.tv.activities

import app.core.SubtitleTrackOption

/**
 * Formats one VLC subtitle track label with a checkmark when it is selected.
 */
private class VlcSubtitleLabel(
    private val subtitle: SubtitleTrackOption,
    private val text: String
) : Function0<String> {
    override fun invoke(): String {
        // Three spaces pad unselected tracks to line up with checked ones.
        val prefix = if (subtitle.selected) "✓ " else "   "
        return "$prefix$text"
    }
}
