/*
 * Supplies the language-selection title string, read from the activity's resources on every call.
 */
package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.R

internal class AudioTrackContentTitle(
    private val activity: MainActivity
) : Function0<String> {
    override fun invoke(): String = activity.getString(R.string.language_selection)
}
