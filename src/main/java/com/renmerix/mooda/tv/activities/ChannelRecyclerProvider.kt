/*
 * Supplies the activity's current channel list recycler on each call, possibly null.
 */
package com.renmerix.mooda.tv.activities

import androidx.recyclerview.widget.RecyclerView

internal class ChannelRecyclerProvider(private val activity : MainActivity) : Function0<RecyclerView?>
{
    override fun invoke(): RecyclerView?
    {
        return activity.channelRecycler
    }
}
