/*
 * Calls closeChannelBrowser on the receiver, cast to MainActivity, and returns that call's result.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp

internal class ChannelCloseHandler(
    arity: Int, ownerClass: Class<*>, receiver: Any?, name: String, signature: String
) : yp(arity, ownerClass, receiver, name, signature), () -> Any? {
        override fun invoke(): Any? = (receiver as MainActivity).closeChannelBrowser()

}
