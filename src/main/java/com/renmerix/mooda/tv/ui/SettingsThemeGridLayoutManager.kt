package com.renmerix.mooda.tv.ui

import androidx.recyclerview.widget.GridLayoutManager

class SettingsThemeGridLayoutManager(spanCount: Int) : GridLayoutManager(null, spanCount) {
    /**
     * The grid never scrolls vertically, so every row has to fit the height it is given.
     */
    override fun canScrollVertically(): Boolean = false
}
