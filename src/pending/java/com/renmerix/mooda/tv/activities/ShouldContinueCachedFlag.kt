package com.renmerix.mooda.tv.activities

import app.core.BoundReference

internal class ShouldContinueCachedFlag(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String?,
    signature: String?
) : BoundReference(arity, owner, receiver, name, signature), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        (receiver as MainActivity).setCachedFlag(p1)
    }
}
