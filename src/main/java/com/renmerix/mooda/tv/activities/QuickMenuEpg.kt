/*
 * Quick menu action that opens the EPG dialog for the channel captured at construction, passing
 * false.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class QuickMenuEpg(private val channel: Channel2, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {

        activity.run {
            this.showEpgDialog(channel, false)
        }
    }
}
