package com.renmerix.mooda.tv.activities

import android.net.Uri
import app.core.Channel2

internal class MainActivityPlayTimeShiftFactory(
    private val channel: Channel2,
    private val activity: MainActivity,
) : (Long) -> Uri {
    /**
     * Maps an epoch-seconds start time to this channel's archive Uri using the stored server
     * credentials.
     */
    override fun invoke(epochSeconds: Long): Uri {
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
