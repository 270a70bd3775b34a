/*
 * Turns a phone gesture into a play/pause key press that is routed through dispatchKeyEvent, only
 * when overlays are allowed.
 */
package com.renmerix.mooda.tv.activities

import android.view.KeyEvent

internal class MainActivityModernPhoneVideoTaps2(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        if (!activity.isOverlayAllowed()) return
        activity.lastActivityTime = System.currentTimeMillis()
        // Down then up, so key handlers see one complete press.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
    }
}
