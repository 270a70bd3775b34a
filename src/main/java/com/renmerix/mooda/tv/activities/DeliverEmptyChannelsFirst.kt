/*
 * Hands the callback an empty channel list, immediately and unconditionally.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal fun deliverEmptyChannelsFirst(callback: (List<Channel2>) -> Unit) {
    callback(emptyList())
}
