/*
 * Intercepts key dispatch. When normal handling declines an up or down key-down, the next target
 * comes from a focus search confined to this panel, and the key is consumed even if focus stays
 * put.
 */
package com.renmerix.mooda.tv.ui

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps D-pad up/down focus moves inside the panel.
 */
class SettingsRightPanel(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val direction = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
            KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
            else -> 0
        }
        // Other keys, or a panel without focus, take the normal path unchanged.
        if (direction == 0 || !hasFocus()) return super.dispatchKeyEvent(event)

        // Key-up is consumed here, because only key-down searches; any other action goes the
        // normal way.
        if (event.action == KeyEvent.ACTION_UP) return true
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)
        // A child that handles the key itself keeps that result.
        if (super.dispatchKeyEvent(event)) return true

        val current = findFocus()?.takeIf { it !== this } ?: return true
        // A search result outside this panel is replaced by a search limited to the panel.
        var candidate = current.focusSearch(direction)
        var ancestor: View? = candidate
        while (true) {
            if (ancestor == null) {
                candidate = FocusFinder.getInstance().findNextFocus(this, current, direction)
                break
            }
            if (ancestor === this) break
            ancestor = ancestor.parent as? View
        }
        // With no target, or the same view, the key is still consumed, so focus stays.
        if (candidate == null || candidate === current) return true

        // The target gets focus only if this panel is among its ancestors.
        var parent = candidate as? View
        while (parent != null) {
            if (parent === this) {
                candidate.requestFocus(direction)
                break
            }
            parent = parent.parent as? View
        }
        return true
    }
}
