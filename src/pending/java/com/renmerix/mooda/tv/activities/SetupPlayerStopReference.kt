package com.renmerix.mooda.tv.activities

import app.core.yp

internal class SetupPlayerStopReference(
    arity: Int,
    owner: Class<*>,
    receiver: Any,
    name: String,
    signature: String
) : yp(arity, owner, receiver, name, signature),
    () -> Unit {
    /**
     * The receiver must be a SeriesPlayerActivity, or ClassCastException is thrown.
     */
    override fun invoke() {
        (this.receiver as SeriesPlayerActivity).stopPlayback()
    }
}
