/*
 * Casts the stored receiver to MainActivity and calls setCachedFlag with the given boolean,
 * returning its result; any other receiver type throws ClassCastException.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp

internal class ShouldContinueCachedFlag(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String?,
    signature: String?
) : yp(arity, owner, receiver, name, signature), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean): Any? = (receiver as MainActivity).setCachedFlag(p1)
}
