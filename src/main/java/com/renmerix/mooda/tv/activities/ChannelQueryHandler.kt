/*
 * Passes a possibly null string to showContextMenuForFocused on the receiver, cast to
 * MainActivity, and returns that result.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp

internal class ChannelQueryHandler(
    arity: Int, ownerClass: Class<*>, receiver: Any?, name: String, signature: String
) : yp(arity, ownerClass, receiver, name, signature), (String?) -> Any? {
        override fun invoke(p0: String?): Any? = (receiver as MainActivity).showContextMenuForFocused(p0)

}
