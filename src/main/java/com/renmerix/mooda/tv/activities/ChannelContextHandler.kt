/*
 * Passes a possibly null channel to showChannelContextMenu2 on the receiver, cast to MainActivity,
 * and returns that call's result.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp
import app.core.Channel2

internal class ChannelContextHandler(
    arity: Int, ownerClass: Class<*>, receiver: Any?, name: String, signature: String
) : yp(arity, ownerClass, receiver, name, signature), (Channel2?) -> Any? {
        override fun invoke(p0: Channel2?): Any? = (receiver as MainActivity).showChannelContextMenu2(p0)

}
