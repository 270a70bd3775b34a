/*
 * Phone single-tap handler that does nothing unless overlays are allowed. During time shift a
 * non-zero tap zone starts a seek and zone 0 shows the overlay. In live playback the tap goes to
 * handlePhoneLiveTap.
 */
package com.renmerix.mooda.tv.activities

internal class MainActivityModernPhoneVideoTaps1(
    private val activity: MainActivity
) : Function2<Float, Float, Unit> {
    override fun invoke(startX: Float, startY: Float) {
        if (!activity.isOverlayAllowed()) return
        if (activity.timeShiftActive) {
            val seek = activity.zoneForTap(startX, startY)
            if (seek != 0) {
                activity.startPhoneTimeShiftSeek(seek)
                // Ends the touch as a moved seek.
                activity.endTouchSeek(moved = true)
            } else {
                activity.showTimeShiftOverlay()
                activity.clearTouchState()
            }
        } else {
            activity.handlePhoneLiveTap(startX, startY)
        }
    }
}
