/*
 * Phone tap handler. With overlays allowed, time shift seeks by tap zone and zone 0 does nothing.
 * Otherwise, once playback is ready, it opens the live quick menu.
 */
package com.renmerix.mooda.tv.activities

import android.os.SystemClock

internal class MainActivityModernPhoneVideoTaps3(
    private val activity: MainActivity
) : Function2<Float, Float, Unit> {
    override fun invoke(x: Float, y: Float) {
        if (activity.isOverlayAllowed() && activity.timeShiftActive) {
            val zone = activity.zoneForTap(x, y)
            if (zone != 0) activity.startPhoneTimeShiftSeek(zone)
        } else if (activity.isOverlayAllowed() && activity.isReadyToPlay()) {
            activity.showLiveQuickMenu(SystemClock.uptimeMillis(), false)
        }
    }
}
