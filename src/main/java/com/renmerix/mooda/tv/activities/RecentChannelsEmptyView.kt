/*
 * Returns the activity's recentEmptyView on each call, reading the current, possibly null, value.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView

internal class RecentChannelsEmptyView(
    private val activity: MainActivity
) : () -> TextView? {

    override fun invoke(): TextView? {
        return activity.recentEmptyView
    }
}
