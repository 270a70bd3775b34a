/*
 * Casts the stored receiver to MainActivity and calls hideTopMenu, returning its result; any other
 * receiver type throws ClassCastException.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp

internal class ShouldContinueTopMenu(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String?,
    signature: String?
) : yp(arity, owner, receiver, name, signature), Function0<Any?> {
    override fun invoke(): Any? = (receiver as MainActivity).hideTopMenu()
}
