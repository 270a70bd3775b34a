/*
 * Stores each index it is given as the activity's selected category index, with no range check
 * here.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelListSelectedIndex(private val activity: MainActivity) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        activity.selectedCategoryIndex = value
    }
}
