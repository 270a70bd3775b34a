package com.renmerix.mooda.tv.activities

import android.net.Uri
import app.core.Channel2
import app.core.ValueFunction

internal class MainActivityPlayTimeShiftFactory(
    private val channel: Channel2,
    private val activity: MainActivity,
) : ValueFunction {
    /**
     * Maps an epoch-seconds start time to this channel's archive Uri using the stored server
     * credentials. TimeshiftDataSource asks it for each minute of the archive (one minute long).
     */
    override fun invoke(t: Any?): Uri {
        val epochSeconds = t as Long
        val g = channel
        val ma = activity

        return Uri.parse(
            g.buildTimeshiftUrl(
                ma.serverUrl,
                ma.username,
                ma.password,
                1,
                epochSeconds,
            )
        )
    }
}
