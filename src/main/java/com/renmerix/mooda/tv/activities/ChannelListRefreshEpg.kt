/*
 * Casts the stored receiver to MainActivity and calls initSmartCache, returning that call's
 * result; any other receiver type throws ClassCastException at call time.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp

internal class ChannelListRefreshEpg(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String?,
    signature: String?
) : yp(arity, owner, receiver, name, signature), Function0<Any?> {
    override fun invoke(): Any? = (receiver as MainActivity).initSmartCache()
}
