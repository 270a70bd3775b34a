package com.renmerix.mooda.tv.activities

import app.core.EpgEntry

/**
 * Forwards an entry selected in the time-shift overlay to the activity.
 */
private class TimeShiftOverlayCallback(
    private val activity: MainActivity
) : Function1<EpgEntry, Unit> {
    /**
     * Each selected entry is passed on unchanged to seekToCatchUp.
     */
    override fun invoke(entry: EpgEntry) { activity.seekToCatchUp(entry) }
}
