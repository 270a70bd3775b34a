package com.renmerix.mooda.tv.activities

import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver

// Tells a short OK/Enter press on a row from a long one. A press is resolved
// only on key-up so a long press never becomes a second action when the key
// is released.
internal class GlossyChannelFavoriteGesture(
    private val targetProvider: () -> Target?,
    private val shortPressAction: (Target) -> Unit,
    private val longPressAction: (Target) -> Unit
) {
    // Focus leaving the pressed row cancels the pending press.
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
        val current = currentTarget
        if (current == null || targetProvider() != current) pressPending = false
    }

    private var focusObserver: ViewTreeObserver? = null
    private var pressKeyCode = -1
    private var pressDownTime = -1L
    private var pressPending = false
    private var currentTarget: Target? = null
    private var lastHandledDownTime = -1L

    /**
     * Returns true when the event is used here. A down of any other key drops a tracked press
     * without firing it.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) reset()
            return false
        }

        // Remaining events of a press that was already finished are swallowed.
        if (event.downTime == lastHandledDownTime) return true

        val activeTarget = targetProvider()
        val pressingTarget = currentTarget
        // Focus moved to another target since the down, so the press will not fire, but it stays
        // tracked so its key-up is still swallowed.
        if (pressingTarget != null && activeTarget != pressingTarget) pressPending = false

        return when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                if (pressingTarget == null) {
                    // Only a fresh down (no repeat, not flagged long) starts a press. Repeats of a
                    // press begun elsewhere pass through.
                    if (activeTarget == null || event.repeatCount != 0 || event.isLongPress) return false
                    currentTarget = activeTarget
                    pressKeyCode = event.keyCode
                    pressDownTime = event.downTime
                    pressPending = true
                    activeTarget.row.viewTreeObserver.apply {
                        addOnGlobalFocusChangeListener(focusListener)
                        focusObserver = this
                    }
                } else if (pressKeyCode != event.keyCode || pressDownTime != event.downTime) {
                    reset()
                }
                true
            }
            KeyEvent.ACTION_UP -> {
                val target = pressingTarget ?: return false
                val confirmed = pressPending &&
                    activeTarget == target &&
                    pressKeyCode == event.keyCode &&
                    pressDownTime == event.downTime &&
                    !event.isCanceled
                // Duration runs from the down to the up. Down at 1000 and up at 1600 gives 600 ms,
                // which is long; up at 1400 is short.
                val isLong = event.eventTime - pressDownTime >= 500L
                // State is cleared before the callback runs, so the callback sees no press in
                // progress.
                reset()
                if (confirmed) {
                    if (isLong) longPressAction(target) else shortPressAction(target)
                }
                true
            }
            else -> false
        }
    }

    private fun reset() {
        // Remember the finished press so its remaining key events are swallowed.
        if (currentTarget != null) lastHandledDownTime = pressDownTime
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, so a dead
        // one is just dropped.
        focusObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(focusListener)
        focusObserver = null
        pressKeyCode = -1
        pressPending = false
        currentTarget = null
    }

    /**
     * Data class equality means a new Target with the same row and identity counts as the same
     * target.
     */
    data class Target(
        val row: View,
        val identity: String
    )
}
