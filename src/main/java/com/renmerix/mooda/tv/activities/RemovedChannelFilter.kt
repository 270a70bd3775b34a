/*
 * Predicate that matches every channel whose streamId equals the given channel's, whatever its
 * other fields are.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class RemovedChannelFilter(private val channel: Channel2) : (Channel2) -> Boolean {

   override fun invoke(it: Channel2): Boolean {
      return it.streamId == channel.streamId
   }
}
