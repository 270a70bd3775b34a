package com.renmerix.mooda.tv.utils

import kotlin.jvm.internal.Lambda
import app.core.Channel2
import app.core.ValueFunction

/** Matches recent entries that share the given live channel's stream id. */
internal class RecentChannelMatcher(private val channel: Channel2) : Lambda<Any?>(1), ValueFunction {
    operator fun invoke(recentChannel: RecentChannel): Boolean {
        return recentChannel.streamId == this.channel.streamId
    }

    /**
     * Casts its argument, so null or a non-RecentChannel value throws rather than returning false.
     */
    override fun invoke(p1: Any?): Any? {
        return this.invoke(p1 as RecentChannel)
    }
}
