/*
 * Opens the live quick menu for the given stream id, always passing true.
 */
package com.renmerix.mooda.tv.activities

internal class ClassicLiveOkQuickMenuRef(
    private val activity: MainActivity
) : (Long) -> Unit {

    override fun invoke(streamId: Long) {
        activity.showLiveQuickMenu(streamId, true)
    }
}
