package com.renmerix.mooda.tv.activities

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * View group populated by MainChannelListSetupController.findViews().
 */
internal data class MainChannelListViews(
    val channelListOverlay: View,
    val currentCategoryDisplay: TextView,
    val leftCategoryPreview: TextView,
    val rightCategoryPreview: TextView,
    val categoryTitle: TextView,
    val selectedCategoryName: TextView,
    val categoryChannelCount: TextView,
    val categoryLoadingProgress: ProgressBar,
    val categoryErrorMessage: TextView,
    val categoryChannelsRecycler: RecyclerView
)
