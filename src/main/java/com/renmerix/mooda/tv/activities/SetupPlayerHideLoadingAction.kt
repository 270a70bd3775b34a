package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class SetupPlayerHideLoadingAction(
    val activity: SeriesPlayerActivity
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Zero-argument action that hides the loading indicator on the captured activity.
     */
    override fun invoke() {
        activity.hideLoading()
    }
}
