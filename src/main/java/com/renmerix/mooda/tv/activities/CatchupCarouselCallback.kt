/*
 * Hands each EPG entry picked in the catch-up carousel to the activity, which seeks playback to
 * that catch-up entry.
 */
package com.renmerix.mooda.tv.activities

import app.core.EpgEntry

internal class CatchupCarouselCallback(
    private val activity: MainActivity
) : Function1<EpgEntry, Unit> {
    override fun invoke(entry: EpgEntry) {
        activity.seekToCatchUp(entry)
    }
}
