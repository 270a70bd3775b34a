/*
 * Converts dp to pixels with the screen density, rounding to nearest: 10 dp at density 1.5 gives
 * 15.5, truncated to 15.
 */
package com.renmerix.mooda.tv.activities

internal class AudioTrackDpConverter(private val activity: MainActivity) : Function1<Int, Int> {
    override fun invoke(dp: Int): Int = (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
}
