/*
 * Tells whether a touch event falls inside the menu panel card view. When that view is not found
 * it returns false without calling isTouchInside.
 */
package com.renmerix.mooda.tv.activities

import android.view.MotionEvent
import android.view.View
import app.core.ViewIds

internal class TouchMenuInsideCheck(private val activity: MainActivity) : (MotionEvent) -> Boolean {
        override fun invoke(event: MotionEvent): Boolean {
            val panel = activity.findViewById<View>(ViewIds.menu_panel_card)
            return panel != null && MainActivity.isTouchInside(panel, event)
        }

}
