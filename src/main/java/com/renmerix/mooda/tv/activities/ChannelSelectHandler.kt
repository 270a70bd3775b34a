/*
 * Passes a possibly null channel and the receiver, cast to MainActivity, to
 * MainActivity.selectChannel and returns that call's result.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp
import app.core.Channel2

internal class ChannelSelectHandler(
    arity: Int, ownerClass: Class<*>, receiver: Any?, name: String, signature: String
) : yp(arity, ownerClass, receiver, name, signature), (Channel2?) -> Any? {
        override fun invoke(p0: Channel2?): Any? = MainActivity.selectChannel(p0, receiver as MainActivity)

}
