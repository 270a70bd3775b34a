/*
 * Returns the activity's categoryRecycler on each call, reading the current, possibly null, value.
 */
package com.renmerix.mooda.tv.activities

import androidx.recyclerview.widget.RecyclerView

internal class RecentChannelsRecyclerView(
    private val activity: MainActivity
) : () -> RecyclerView? {

    override fun invoke(): RecyclerView? {
        return activity.categoryRecycler
    }
}
