/*
 * Routes touches on a RecyclerView to the activity's catchupSwipeHandler, intercepting a gesture
 * only while catch-up is active and the handler claims it.
 */
package com.renmerix.mooda.tv.activities

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.core.TouchEventAdapter

class TimeShiftPickerDismissListener(
    private val activity: MainActivity
) : TouchEventAdapter() {

    override fun onTouchEvent(e: MotionEvent) {
        activity.catchupSwipeHandler.handleTouch(e)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val mainActivity = activity
        // While catchUpActive is false, the handler is not called at all during intercept.
        return mainActivity.catchUpActive && mainActivity.catchupSwipeHandler.handleTouch(e)
    }
}
