/*
 * Waits for vlcTeardownGate's pending work, then calls runOnMainThread on vlcPlayer if present.
 */
package com.renmerix.mooda.tv.activities

internal suspend fun MoviePlayerActivity.releaseVlcAfterTeardown() {
        vlcTeardownGate.awaitPending()
        vlcPlayer?.runOnMainThread()
    }
