/*
 * Runs filterEpg with the given index on the UI thread and ignores the category list argument.
 */
package com.renmerix.mooda.tv.activities

internal class MainActivityOnCreate4(
    private val activity: MainActivity
) : Function2<List<Any?>, Int, Unit> {
    override fun invoke(catList: List<Any?>, index: Int) {
        val i = index
        activity.runOnUiThread(Runnable { activity.filterEpg(i) })
    }
}
