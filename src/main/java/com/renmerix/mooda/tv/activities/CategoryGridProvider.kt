/*
 * Supplies the activity's current category grid each time it is invoked, or null when the activity
 * holds none.
 */
package com.renmerix.mooda.tv.activities

import androidx.leanback.widget.VerticalGridView

internal class CategoryGridProvider(private val activity : MainActivity) : Function0<VerticalGridView?>
{
    override fun invoke(): VerticalGridView?
    {
        return activity.categoryGrid
    }

}
