/*
 * A one-argument predicate that compares a RecentChannel's streamId with the captured id.
 */
package com.renmerix.mooda.tv.utils

import kotlin.jvm.internal.Lambda
import app.core.ValueFunction

/** Matches recent entries with the given stream id. */
internal class RecentChannelIdMatcher(private val streamId: Int) : Lambda<Any?>(1), ValueFunction {
    operator fun invoke(channel: RecentChannel): Boolean {
        return channel.streamId == this.streamId
    }

    override fun invoke(p1: Any?): Any? {
        // Casts the untyped argument, so a non-RecentChannel value throws ClassCastException.
        return this.invoke(p1 as RecentChannel)
    }
}
