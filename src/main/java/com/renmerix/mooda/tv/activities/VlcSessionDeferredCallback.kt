package com.renmerix.mooda.tv.activities

import app.core.DeferredUiTask
import kotlin.jvm.internal.Lambda

internal class VlcSessionDeferredCallback(
    val activity: SeriesPlayerActivity,
    val sessionId: Long?
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(enabled: Any?) {
        // runOnUiThread posts the task unless already on the UI thread, where it runs immediately.
        activity.runOnUiThread(
            DeferredUiTask(
                activity,
                sessionId,
                enabled as Boolean,
                3
            )
        )
    }
}
