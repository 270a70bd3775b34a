/*
 * Predicate that keeps a channel only when its streamId is one of the given ids.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class ChannelIdsFilter(private val channelIds: Set<Int>) : (Channel2) -> Boolean {

   override fun invoke(it: Channel2): Boolean {
      return channelIds.contains(it.streamId)
   }
}
