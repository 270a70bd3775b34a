package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.R

/**
 * Provides the VLC subtitle menu title.
 */
private class VlcSubtitleTitleProvider(
    private val activity: MainActivity
) : Function0<String> {
    /**
     * Same title string as the non-VLC subtitle menu.
     */
    override fun invoke(): String = activity.getString(R.string.subtitles)
}
