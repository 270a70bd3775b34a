/*
 * RecyclerView that measures under an unspecified height with a zero size hint, which discards any
 * hint the parent put in it. Exact and at-most heights pass through unchanged.
 */
package com.renmerix.mooda.tv.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class SettingsThemeRecyclerView(
    context: Context,
    attrs: AttributeSet,
) : RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(
            widthSpec,
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            } else {
                heightSpec
            },
        )
    }
}
