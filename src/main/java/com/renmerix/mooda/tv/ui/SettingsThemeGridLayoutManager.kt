/*
 * Grid layout manager that refuses vertical scrolling; the span count sets the columns.
 */
package com.renmerix.mooda.tv.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class SettingsThemeGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
