/*
 * Runs one of several bodies on each invoke call, chosen by caseIndex, which is fixed when the
 * object is built, and casts the bound receiver to the type that body needs. The cases compute
 * blocked category ids, convert dp to pixels, build a CardAdapter over a favorites preference key,
 * wrap a settings view in a ScrollView, or attach a show listener to a dialog.
 */
package app.core

import app.core.yp
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import app.core.CardAdapter
import app.core.DialogShowListener2
import app.core.FavoritesManager
import app.core.SeriesFavoritesStore
import app.core.SettingsFragment
import app.core.SettingsViewProvider
import app.core.DashboardFragment
import app.core.ContentPolicy
import app.core.Row
import app.core.ValueFunction
import app.core.DimensionRange

import java.util.LinkedHashSet

/** Bound function reference whose body is selected by [caseIndex]. */
class MultiFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    val caseIndex: Int
) : yp(arity, owner, receiver, name, signature), ValueFunction {

    /**
     * Every branch casts p and receiver without a check, so a wrong argument type throws
     * ClassCastException. Any index outside 0..9 falls into the last branch, which does the same
     * as case 10.
     */
    override fun invoke(p: Any?): Any? = when (caseIndex) {
        0 -> {
            // Ids of adult categories plus, transitively, all of their subcategories.
            val categories = p as List<Row>
            val adultCategories = categories.filter { ContentPolicy.isAdultText(it.title) }
            val blocked = LinkedHashSet<String>().apply { adultCategories.forEach { add(it.id) } }
            var changed: Boolean
            // Full passes repeat until one adds nothing, so a child that comes before its parent
            // in the list is still caught. For example, with [C(parent B), B(parent A), A adult],
            // pass one adds B, pass two adds C, and pass three stops.
            do {
                changed = false
                categories.forEach { category ->
                    val parent = category.parentId
                    // add returns false for ids already present, so duplicate rows or parent
                    // cycles cannot keep the loop running.
                    if (parent != null && parent in blocked && blocked.add(category.id)) changed = true
                }
            } while (changed)
            // Insertion order is kept: the adult seeds come first, then their descendants in the
            // order they were found.
            blocked
        }
        1 -> (receiver as DashboardFragment).dpToPx(p as Int)
        2 -> (receiver as DashboardFragment).dpToPx(p as Int)
        3 -> (receiver as DashboardFragment).dpToPx(p as Int)
        4 -> (receiver as DashboardFragment).dpToPx(p as Int)
        // p is passed to the adapter as its callback; only the preference key differs between the
        // favorites stores.
        5 -> CardAdapter((receiver as FavoritesManager).prefs, "favorites_list", p as () -> Unit)
        6 -> CardAdapter((receiver as SeriesFavoritesStore).prefs, "favorites_series_list", p as () -> Unit)
        7 -> CardAdapter((receiver as FavoritesManager).prefs, "favorites_list", p as () -> Unit)
        8 -> CardAdapter((receiver as SeriesFavoritesStore).prefs, "favorites_series_list", p as () -> Unit)
        9 -> {
            val content = p as View
            val fragment = receiver as SettingsFragment
            val containers = fragment.scrollContainers
            // Put the view inside a new ScrollView at its old position, unless it already has one.
            if (content.parent !is ScrollView) {
                val parent = content.parent as? ViewGroup
                if (parent != null) {
                    val index = parent.indexOfChild(content)
                    if (index >= 0) {
                        // Layout params and visibility are read before the view is removed, so the
                        // new ScrollView takes over the content's old slot and state.
                        val params = content.layoutParams
                        val visibility = content.visibility
                        val range = DimensionRange(11, fragment.requireContext(), fragment.view)
                        // A View can have only one parent, so it must be detached before
                        // scroll.addView, or Android throws IllegalStateException.
                        parent.removeView(content)
                        val scroll = fragment.run {
                            ScrollView(requireContext()).apply {
                                layoutParams = params
                                this.visibility = visibility
                                isFillViewport = false
                                isClipToPadding = false
                                isFocusable = false
                                isFocusableInTouchMode = false
                                scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                                isVerticalScrollBarEnabled = true
                                setPadding(0, 0, range.toPx(0.006f, 2f), 0)
                            }
                        }
                        // The outer visibility now lives on the ScrollView, so the content itself
                        // is shown and sized to full width with wrap-content height.
                        content.visibility = View.VISIBLE
                        content.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        scroll.addView(content)
                        // Inserting at the saved index keeps the sibling order the same.
                        parent.addView(scroll, index)
                        // The map is keyed by the content's view id and points to its scroll
                        // wrapper.
                        containers[content.id] = scroll
                    }
                }
            } else {
                // The view is already wrapped, so only the existing wrapper is recorded and
                // repeated calls add no nesting.
                containers[content.id] = content.parent as View
            }
            Unit
        }
        10 -> {
            val dialog = p as Dialog
            val fragment = receiver as SettingsFragment
            dialog.setOnShowListener(DialogShowListener2(1, SettingsViewProvider(fragment, 0), dialog))
            Unit
        }
        else -> {
            val dialog = p as Dialog
            val fragment = receiver as SettingsFragment
            dialog.setOnShowListener(DialogShowListener2(1, SettingsViewProvider(fragment, 0), dialog))
            Unit
        }
    }
}
