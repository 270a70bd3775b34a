/*
 * On each phone-layout finger-down over the RecyclerView, updates the activity's channel counters
 * and flags and cancels held navigation, but never consumes the touch.
 */
package com.renmerix.mooda.tv.activities

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.core.TouchEventAdapter

class PhoneChannelTouchObserver(
    private val activity: MainActivity
) : TouchEventAdapter() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val mainActivity = activity
        // An actionMasked of 0 is MotionEvent.ACTION_DOWN, so this block runs once at the start of
        // each gesture.
        if (mainActivity.isPhoneLayout && e.actionMasked == 0) {
            mainActivity.focusedChannelIndex++
            mainActivity.channelScrollCount++
            mainActivity.pendingChannelId = null
            mainActivity.categoryShown = false
            // The as? cast gives null for any other layout manager, and the cancel is then
            // skipped.
            val fixedLinearLayoutManager = rv.layoutManager as? FixedLinearLayoutManager
            fixedLinearLayoutManager?.heldNavigation?.cancel()
        }
        return false
    }
}
