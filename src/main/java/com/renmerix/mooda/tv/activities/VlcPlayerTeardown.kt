package com.renmerix.mooda.tv.activities

internal suspend fun releaseVlcPlayer(activity: SeriesPlayerActivity) {
    // Queued teardown runs first; release is skipped when no VLC player exists.
    activity.vlcTeardownGate.awaitPending()
    activity.vlcPlayer?.destroy()
}
