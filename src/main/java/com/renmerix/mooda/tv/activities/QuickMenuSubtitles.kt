/*
 * Quick menu action that opens the activity's subtitle selection.
 */
package com.renmerix.mooda.tv.activities

internal class QuickMenuSubtitles(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {

        activity.run {
            showSubtitleSelection()
        }
    }
}
