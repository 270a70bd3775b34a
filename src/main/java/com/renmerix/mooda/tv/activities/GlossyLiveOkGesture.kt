/*
 * Tells a short OK/Enter press from a long one, where a long press can fire while the key is still
 * held. A key-down starts a press and posts longPressRunnable for 500 ms; the long action then
 * comes from that runnable, from a repeat down past the timeout, or from a key-up at or past 500
 * ms if neither fired. pressKeyCode of -1 means no press is tracked. consumedDownTime and
 * ignoredDownTime hold the downTime of a finished or refused press, so its later events are
 * swallowed or passed on.
 */
package com.renmerix.mooda.tv.activities

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

internal class GlossyLiveOkGesture(
    private val eligibleProvider: () -> Boolean,
    private val onShortPress: () -> Unit,
    private val onLongPress: (Long) -> Unit,
    private val handler: Handler = Handler(Looper.getMainLooper())
) {
    private val longPressTimeout = 500L
    private var pressKeyCode = -1
    private var pressDownTime = 0L
    private var longPressFired = false
    private var consumedDownTime: Long? = null
    private var ignoredDownTime: Long? = null

    // Fires the long press while the key is still held
    private val longPressRunnable = Runnable { triggerLongPress() }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) reset()
            return false
        }

        // The rest of a press that was refused earlier is passed on untouched.
        if (ignoredDownTime != null && ignoredDownTime == event.downTime) {
            if (event.action == KeyEvent.ACTION_UP) ignoredDownTime = null
            return false
        }

        if (consumedDownTime == event.downTime) {
            if (event.action == KeyEvent.ACTION_UP) consumedDownTime = null
            return true
        }

        if (!eligibleProvider()) {
            // True only while this gesture tracks the same press, so that press is still swallowed
            // after eligibility is lost.
            val ownsThisKey = pressKeyCode != -1 && pressDownTime == event.downTime
            // A down this gesture never owned is remembered so the rest of
            // that press is passed on.
            if (!ownsThisKey && event.action == KeyEvent.ACTION_DOWN) ignoredDownTime = event.downTime
            reset()
            // The press ends on key-up, so the downTime that reset just recorded is dropped.
            if (event.action == KeyEvent.ACTION_UP) consumedDownTime = null
            return ownsThisKey
        }

        return when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                // A repeat or long-press down with no tracked press began before this gesture saw
                // it and is not claimed.
                if (pressKeyCode == -1 && (event.repeatCount != 0 || event.isLongPress)) return false
                when {
                    // A fresh down, or one with a new downTime, drops any earlier press and its
                    // pending runnable before tracking this one.
                    event.repeatCount == 0 && (pressKeyCode == -1 || pressDownTime != event.downTime) -> {
                        reset()
                        consumedDownTime = null
                        pressKeyCode = event.keyCode
                        pressDownTime = event.downTime
                        handler.postDelayed(longPressRunnable, longPressTimeout)
                    }
                    // Repeat downs can fire the long press before the runnable does, e.g. down at
                    // 1000 and a repeat at eventTime 1520 gives 520 ≥ 500.
                    event.keyCode == pressKeyCode &&
                        (event.isLongPress || event.eventTime - pressDownTime >= longPressTimeout) ->
                        triggerLongPress()
                }
                true
            }
            KeyEvent.ACTION_UP -> {
                if (event.keyCode != pressKeyCode) return false
                val fired = longPressFired
                val duration = event.eventTime - pressDownTime
                reset()
                consumedDownTime = null
                if (!event.isCanceled && !fired) {
                    // reset leaves pressDownTime intact. With no firing, down 1000 and up 1300 is
                    // short, while up 1600 is long.
                    if (duration >= longPressTimeout) onLongPress(pressDownTime) else onShortPress()
                }
                true
            }
            else -> false
        }
    }

    fun triggerLongPress() {
        // Fires at most once per press and rechecks eligibility at fire time.
        if (pressKeyCode == -1 || longPressFired) return
        if (!eligibleProvider()) {
            reset()
            return
        }
        longPressFired = true
        handler.removeCallbacks(longPressRunnable)
        onLongPress(this.pressDownTime)
    }

    fun reset() {
        handler.removeCallbacks(longPressRunnable)
        // Marks the ended press as consumed so any remaining events with that downTime return
        // true.
        if (pressKeyCode != -1) consumedDownTime = pressDownTime
        pressKeyCode = -1
        longPressFired = false
    }
}
