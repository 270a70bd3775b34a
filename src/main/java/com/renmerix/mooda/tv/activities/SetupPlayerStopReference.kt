package com.renmerix.mooda.tv.activities

import app.core.yp

internal class SetupPlayerStopReference(
    arity: Int,
    owner: Class<*>,
    receiver: Any,
    name: String,
    signature: String
) : yp(arity, owner, receiver, name, signature),
    () -> Any? {
    /**
     * The receiver must be a SeriesPlayerActivity, or ClassCastException is thrown.
     */
    override fun invoke(): Any? {
        (this.receiver as SeriesPlayerActivity).stopPlayback()
        return Unit
    }
}
