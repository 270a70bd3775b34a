/*
 * Resolves the subtitles string from the activity on every call rather than once at construction.
 */
package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.R

/**
 * Provides the subtitle menu title.
 */
private class SubtitleTitleProvider(
    private val activity: MainActivity
) : Function0<String> {
    override fun invoke(): String = activity.getString(R.string.subtitles)
}
