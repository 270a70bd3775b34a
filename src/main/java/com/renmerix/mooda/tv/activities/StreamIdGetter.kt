/*
 * Property reference object that reads streamId from a Channel2 receiver and returns the Int boxed
 * as Any.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import kotlin.jvm.internal.PropertyReference1Impl

internal object StreamIdGetter : PropertyReference1Impl(Channel2::class.java, "streamId", "getStreamId()I", 0) {

   override fun get(receiver: Any?): Any? {
      return (receiver as Channel2).streamId
   }
}
