/*
 * Forwards each channel reminder to showChannelReminder on the stored receiver, cast to
 * MainActivity, and returns that call's result.
 */
package com.renmerix.mooda.tv.activities

import app.core.yp
import app.core.ChannelReminder

internal class MainActivityOnStart1(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String
) : yp(arity, owner, receiver, name, signature), Function1<ChannelReminder, Any?> {
    override fun invoke(reminder: ChannelReminder): Any? = (this.receiver as MainActivity).showChannelReminder(reminder)
}
