/*
 * Runs one of several small UI steps on a ModernSearchFragment, picked by kind. The steps move
 * focus to the keyboard, to the area recorded in pendingFocus or to the results, reload films,
 * hide containers, or set the keyboard's down-focus target. Each step reads the fragment's fields
 * at the moment it runs, not when the instance is built.
 */
package app.core

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class FocusRunnable(
    private val fragment: ModernSearchFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.focusKeyboard()
                // Recorded so that a later kind 1 run focuses the keyboard (pendingFocus 1 is the
                // selectors, 2 the keyboard, 3 the results).
                fragment.pendingFocus = 2
            }
            1 -> {
                // pendingFocus minus one selects the area, and values outside 1 to 3 do nothing.
                when (fragment.pendingFocus - 1) {
                    0 -> {
                        if (fragment.firstFocusView != null) {
                            fragment.firstFocusView!!.requestFocus()
                        } else {
                            fragment.langSelector.requestFocus()
                        }
                    }
                    1 -> {
                        if (fragment.cachedButton != null) {
                            fragment.cachedButton!!.requestFocus()
                        } else {
                            fragment.keyboardGrid.getChildAt(0)?.requestFocus()
                        }
                    }
                    2 -> {
                        // Position of the pending film in the results, or the first item
                        var focusIdx = 0
                        var position = 0
                        for (film in fragment.filmList) {
                            val pending = fragment.pendingFilm
                            if (pending != null && film.id == pending.id) {
                                focusIdx = position
                                break
                            }
                            position++
                        }
                        var holder = fragment.resultsRecycler
                            .findViewHolderForAdapterPosition(focusIdx)
                        // The holder is null while that position is not laid out, so the list
                        // scrolls first and a PostRunnable posted to the recycler takes over the
                        // focus.
                        if (holder != null) {
                            holder.itemView.requestFocus()
                        } else {
                            fragment.resultsRecycler.scrollToPosition(focusIdx)
                            fragment.resultsRecycler.post(PostRunnable(fragment, focusIdx, 2))
                        }
                    }
                }
            }
            2 -> {
                // With no view lifecycle owner the overlay stays and no load starts, but the
                // keyboard is still focused.
                val searchOwner = fragment.getViewLifecycleOwnerLiveData().getValue()
                if (searchOwner != null) {
                    // 8 is View.GONE.
                    fragment.loadingOverlay.setVisibility(8)
                    searchOwner.lifecycleScope
                        .launch { fragment.loadFilms() }
                }
                fragment.focusKeyboard()
            }
            3 -> {
                // Runs only on phone layouts, and only while the fragment has a view.
                if (fragment.isPhoneLayout()) {
                    val view: View? = fragment.getView()
                    if (view != null) {
                        view.post(ViewAction(25, fragment, view))
                    }
                }
            }
            4 -> {
                if (fragment.resultsRecycler.getChildCount() > 0) {
                    fragment.resultsRecycler.getChildAt(0)?.requestFocus()
                }
            }
            5 -> {
                fragment.detailsContainer.setVisibility(8)
            }
            6 -> {
                // If the grid has no key with this tag, nothing gets focus.
                val keyView: View? = fragment.keyboardGrid.findViewWithTag<View?>("key_4_0")
                if (keyView != null) {
                    keyView.requestFocus()
                }
            }
            7 -> {
                fragment.playButton.requestFocus()
            }
            8 -> {
                fragment.searchContainer.setVisibility(8)
                // Alpha goes back to fully opaque so the hidden container is not left faded.
                fragment.searchContainer.setAlpha(1.0f)
            }
            9 -> {
                if (fragment.cachedButton != null) {
                    fragment.cachedButton!!.requestFocus()
                } else if (fragment.keyboardGrid.getChildCount() > 10) {
                    fragment.keyboardGrid.getChildAt(10)?.requestFocus()
                } else if (fragment.keyboardGrid.getChildCount() > 0) {
                    fragment.keyboardGrid.getChildAt(0)?.requestFocus()
                }
            }
            else -> {
                // Any kind above 9 or below 0 comes here.
                fragment.keyboardGrid.setNextFocusDownId(ViewIds.resultsRecyclerView)
            }
        }
    }
}
