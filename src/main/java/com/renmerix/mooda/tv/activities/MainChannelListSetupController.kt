/*
 * Looks up each view of the channel-list overlay in the activity's current layout and bundles them
 * into one MainChannelListViews value for the caller to hold. Nothing is cached, so every call
 * repeats all ten lookups. The logDebug callback is the only state, and it is used just to trace
 * each lookup.
 */
package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R

/**
 * Owns channel-list overlay view lookup.
 */
internal class MainChannelListSetupController(
    @JvmField val logDebug: (String) -> Unit
) {
    /**
     * Must run after the activity's content view is set, because findViewById searches only the
     * layout already attached to the activity.
     */
    fun findViews(activity: Activity): MainChannelListViews {
        // The also block runs after the lookup whatever it returned, so an [OK] line is written
        // even when the id is absent from the layout.
        val channelListOverlay = activity.findViewById<View>(R.id.channel_list_overlay).also { channelListOverlay ->
            logDebug("[OK] channelListOverlay found")
        }

        val currentCategoryDisplay = activity.findViewById<TextView>(R.id.current_category_display).also { currentCategoryDisplay ->
            logDebug("[OK] currentCategoryDisplay found")
        }

        val leftCategoryPreview = activity.findViewById<TextView>(R.id.left_category_preview).also { leftCategoryPreview ->
            logDebug("[OK] leftCategoryPreview found")
        }

        val rightCategoryPreview = activity.findViewById<TextView>(R.id.right_category_preview).also { rightCategoryPreview ->
            logDebug("[OK] rightCategoryPreview found")
        }

        // The recycler is looked up fifth but passed last. The constructor call uses named
        // arguments, so the lookup order and the field order need not match.
        val categoryChannelsRecycler = activity.findViewById<RecyclerView>(R.id.category_channels_recycler).also { categoryChannelsRecycler ->
            logDebug("[OK] categoryChannelsRecycler found")
        }

        val categoryTitle = activity.findViewById<TextView>(R.id.category_title).also { categoryTitle ->
            logDebug("[OK] categoryTitle found")
        }

        val selectedCategoryName = activity.findViewById<TextView>(R.id.selected_category_name).also { selectedCategoryName ->
            logDebug("[OK] selectedCategoryName found")
        }

        val categoryChannelCount = activity.findViewById<TextView>(R.id.category_channel_count).also { categoryChannelCount ->
            logDebug("[OK] categoryChannelCount found")
        }

        // The type argument fixes the expected class. A view of another class under this id fails
        // with a ClassCastException at this assignment.
        val categoryLoadingProgress = activity.findViewById<ProgressBar>(R.id.category_loading_progress).also { categoryLoadingProgress ->
            logDebug("[OK] categoryLoadingProgress found")
        }

        val categoryErrorMessage = activity.findViewById<TextView>(R.id.category_error_message).also { categoryErrorMessage ->
            logDebug("[OK] categoryErrorMessage found")
        }

        // Named arguments bind each view to its field by name, so reordering the data class
        // properties cannot swap two TextViews.
        return MainChannelListViews(
            channelListOverlay = channelListOverlay,
            currentCategoryDisplay = currentCategoryDisplay,
            leftCategoryPreview = leftCategoryPreview,
            rightCategoryPreview = rightCategoryPreview,
            categoryTitle = categoryTitle,
            selectedCategoryName = selectedCategoryName,
            categoryChannelCount = categoryChannelCount,
            categoryLoadingProgress = categoryLoadingProgress,
            categoryErrorMessage = categoryErrorMessage,
            categoryChannelsRecycler = categoryChannelsRecycler
        )
    }
}
