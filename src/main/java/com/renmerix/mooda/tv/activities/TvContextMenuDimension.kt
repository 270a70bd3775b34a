package com.renmerix.mooda.tv.activities

/** Converts dp to pixels, rounded to the nearest pixel. */
internal class TvContextMenuDimension(
    private val activity: MainActivity
) : (Int) -> Int {

    /**
     * Adding 0.5 before truncating rounds half up: 3 dp at density 1.5 gives 5.
     */
    override fun invoke(dp: Int): Int {
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }
}
