/*
 * Calls the callback once, right away, with an empty channel list.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal fun deliverEmptyChannelsSecond(callback: (List<Channel2>) -> Unit) {
    callback(emptyList())
}
