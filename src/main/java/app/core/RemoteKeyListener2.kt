/*
 * Handles remote-control keys for several different screens from one View.OnKeyListener, choosing
 * the behaviour by `kind` and casting `first` and `second` to whatever objects that branch needs.
 * Returning true consumes the event; returning false lets the view's default handling and focus
 * search run. Some branches only consume D-pad presses at list or grid edges, some turn D-pad keys
 * into callbacks or focus requests, and the two poster-card branches run a fixed chain: cancel
 * pending work, an optional callback, back, search, the long-press handler, then horizontal
 * movement. Throttling keeps its timestamps on the adapters, so every listener built around the
 * same adapter shares one throttle clock.
 */
package app.core

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity

/**
 * `kind` picks a branch in onKey, and any value other than 0 to 7 falls to the traceroute branch.
 * `first` and `second` are untyped, so passing the wrong objects for a kind fails with a
 * ClassCastException only when a key arrives.
 */
class RemoteKeyListener2(
    val kind: Int,
    val first: Any,
    val second: Any,
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                // Category list: only ACTION_DOWN is examined, so key-up events always pass
                // through.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val holder = first as CategoryViewHolder3
                val pos = holder.bindingAdapterPosition
                return when (keyCode) {
                    // Consumes UP on the first row, and also when the holder is unbound
                    // (NO_POSITION is -1), so focus cannot leave the top of the list.
                    KeyEvent.KEYCODE_DPAD_UP -> pos <= 0
                    // Consumes DOWN when the holder is unbound or its position is at or beyond the
                    // index ListUtils.lastIndex returns for the adapter's categories, which keeps
                    // focus from leaving the bottom of the list.
                    KeyEvent.KEYCODE_DPAD_DOWN -> pos == RecyclerView.NO_POSITION || pos >= ListUtils.lastIndex((second as CategoryMenuAdapter).categories)
                    else -> false
                }
            }
            1 -> {
                // Text list: a LEFT press is swallowed on ACTION_DOWN, while its ACTION_UP still
                // returns false below.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) return true
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                    val pos = (first as TextViewHolder).bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        // Reports the row's position to the adapter's selection callback with true
                        // as the second argument.
                        @Suppress("UNCHECKED_CAST") ((second as MediaAdapter).onSelectionChanged as (Int, Boolean) -> Unit)(pos, true)
                    }
                    // RIGHT is consumed even when the holder is unbound, so the default focus
                    // search never moves right from this row.
                    return true
                }
                return false
            }
            2 -> {
                if (event.action != KeyEvent.ACTION_DOWN) return false
                // Search screen: only ACTION_DOWN counts. LEFT focuses the first child of the
                // LinearLayout and is consumed even when that child is missing.
                val handled = when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        (first as LinearLayout).getChildAt(0)?.requestFocus()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        (second as SearchScreen).labelSource()
                        true
                    }
                    else -> false
                }
                return handled
            }
            3 -> {
                // Language grid: Enter and centre are consumed on both actions, so the click below
                // fires once per press.
                val holder = first as LanguageViewHolder
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // The click runs on release, and a canceled press, such as one interrupted
                        // by a long-press, produces no click.
                        if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                            holder.itemView.performClick()
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (event.action != KeyEvent.ACTION_DOWN) return false
                        // Edge blocking only applies when the item sits directly in a RecyclerView
                        // with a GridLayoutManager; otherwise default focus handling runs.
                        val recycler = holder.itemView.parent as? RecyclerView ?: return false
                        val lm = recycler.layoutManager as? GridLayoutManager ?: return false
                        val pos = holder.bindingAdapterPosition
                        if (pos == RecyclerView.NO_POSITION) return false
                        // Guards against a span count of zero, which would otherwise block every
                        // UP press.
                        val columns = lm.spanCount.coerceAtLeast(1)
                        val total = (second as LanguageAdapter).items.size
                        // UP is consumed on the first row. DOWN is consumed when no item exists
                        // exactly one row below. Example with 4 columns and 10 items: from 5,
                        // 5+4=9 passes through; from 6, 6+4=10 is blocked even though 8 and 9 sit
                        // on the row below.
                        val blocked = when {
                            keyCode == KeyEvent.KEYCODE_DPAD_UP -> pos < columns
                            pos + columns >= total -> true
                            else -> false
                        }
                        return blocked
                    }
                    else -> return false
                }
            }
            4 -> {
                val controller = first as PosterAdapter
                // Movie poster cards: any key press whose code is outside this set cancels the
                // adapter's pending focus work before anything else runs.
                if (event.action == KeyEvent.ACTION_DOWN && keyCode !in intArrayOf(21, 22, 29, 32, 90, 89)) {
                    controller.cancelPendingFocus()
                }
                
                val footerInfo = controller.footerInfo
                val holder = second as CardViewHolder2
                
                // Delegate to info callback if registered
                var consume = false
                // The adapter's footerInfo callback gets the first chance at every event.
                // Comparing with `== true` treats a null result as not consumed.
                if (footerInfo != null) {
                    if (footerInfo(holder.itemView, event) == true) {
                         consume = true
                    }
                }
                if (consume) return true

                var handled = false
                
                // BACK on ACTION_DOWN is consumed even when the context is not a FragmentActivity
                // and nothing happens.
                if (!handled && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    val context = holder.itemView.context
                    if (context is FragmentActivity) {
                        context.onBackPressed()
                    }
                    handled = true
                }

                // S or SEARCH opens search only when the context is a MainActivity, but the key is
                // consumed either way, as set below.
                if (!handled && (keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                   val context = holder.itemView.context
                   (context as? MainActivity)?.let { activity ->
                       try {
                           val currentFragment = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)
                           val vodFragment = currentFragment as? ModernVodFragment
                           // The VOD screen may open its own search in this mode
                           if (!AppHelper.isGlossyTvMode(activity) || vodFragment == null || !vodFragment.enterSearch()) {
                               // Launch VOD Search
                               MainActivity.debugLog("[SEARCH] Opening VOD Search Fragment")
                               // The search fragment receives the server, username and password
                               // from the activity as arguments.
                               val searchFrag = ModernSearchFragment().apply {
                                     arguments = Bundle().apply {
                                         putString("server", activity.serverUrl)
                                         putString("username", activity.username)
                                         putString("password", activity.password)
                                     }
                                 }
                                 // When the VOD screen is current, it is removed and search is
                                 // added under the back-stack name "search"; otherwise search
                                 // replaces whatever is shown.
                                 activity.supportFragmentManager.beginTransaction().apply {
                                     val current = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)
                                     setReorderingAllowed(true)
                                     if (current is ModernVodFragment) {
                                         remove(current)
                                         add(ViewIds.fragment_container, searchFrag, "modern_search")
                                         addToBackStack("search")
                                     } else {
                                         replace(ViewIds.fragment_container, searchFrag, "modern_search")
                                         addToBackStack("modern_search_stack")
                                     }
                                     commit()
                                 }
                                 MainActivity.debugLog("[OK] VOD Search Fragment loaded with callbacks")
                           }
                       } catch (e: Exception) {
                           // A failure while opening search is logged and the key is still
                           // consumed.
                           CommonUtils.logError("[ERROR] Error opening VOD Search: ", e.message, "MainActivity")
                       }
                   }
                   handled = true
                 }
                 
                  if (!handled) {
                      // The card's long-press handler runs only when no earlier step took the key,
                      // and its result becomes the handled flag.
                      val keyHandler = holder.longPressHandler
                      if (keyHandler != null) {
                          handled = keyHandler.handleKeyEvent(keyCode, event)
                      }
                  }

                  // Horizontal movement is handled here only when the adapter's leanbackEnabled
                  // flag is false.
                  if (!handled && !controller.leanbackEnabled) {
                      // On release of a horizontal or media key, any pending focus runnable is
                      // removed from the handler and run at once, so the focus move is applied
                      // immediately.
                      if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
                          controller.pendingFocusRunnable?.let { pending ->
                              controller.handler.removeCallbacks(pending)
                              pending.run()
                          }
                      } else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_A)) {
                          // D and A act as RIGHT and LEFT.
                          val code = when (keyCode) {
                              KeyEvent.KEYCODE_D -> KeyEvent.KEYCODE_DPAD_RIGHT
                              KeyEvent.KEYCODE_A -> KeyEvent.KEYCODE_DPAD_LEFT
                              else -> keyCode
                          }
                          // Only auto-repeated presses are throttled. Example: with
                          // scrollDebounceMs 100 and focusEndTime 1000, a repeat at 1050 is
                          // swallowed, while one at 1120 goes through and sets focusEndTime to
                          // 1120.
                          val isRepeat = event.repeatCount > 0
                          if (isRepeat) {
                              val currentTime = System.currentTimeMillis()
                              // Throttle auto-repeated presses
                              if (currentTime - controller.focusEndTime < controller.scrollDebounceMs) {
                                  return true
                              }
                              controller.focusEndTime = currentTime
                          }
                          // When moveFocus returns false, the press falls through to `return
                          // handled`, which leaves the move to default focus search.
                          val moved = controller.moveFocus(holder, code, 1, isRepeat)
                          if (moved) return true
                      } else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
                          val code = when (keyCode) {
                              KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> KeyEvent.KEYCODE_DPAD_RIGHT
                              KeyEvent.KEYCODE_MEDIA_REWIND -> KeyEvent.KEYCODE_DPAD_LEFT
                              else -> keyCode
                          }
                          // Media keys jump 8 items and always pass true as the repeat flag.
                          val moved = controller.moveFocus(holder, code, 8, true) // Jump by 8
                          if (moved) return true
                      }
                  }
                 
                  return handled
              }
            // Two-action row: only ACTION_DOWN counts. Centre, Enter and RIGHT run the callback in
            // `second`, and LEFT runs the one in `first`.
            5 -> {
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val handler = second as () -> Unit
                return when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> { handler(); true }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> { handler(); true }
                    KeyEvent.KEYCODE_DPAD_LEFT -> { (first as () -> Unit)(); true }
                    else -> false
                }
            }
            6 -> {
                // Series poster cards follow the same order as the movie branch, using
                // ModernSeriesPosterAdapter's pending scroll and formatter callback.
                if (event.action == KeyEvent.ACTION_DOWN && keyCode !in intArrayOf(21, 22, 29, 32, 90, 89)) {
                    (first as ModernSeriesPosterAdapter).cancelPendingScroll()
                }
                
                val listener = (first as ModernSeriesPosterAdapter).itemFormatter
                val holder = second as ItemHolder
                
                var consume = false
                if (listener != null) {
                    if (listener(holder.itemView, event) == true) {
                        consume = true
                    }
                }
                if (consume) return true

                var handled = false
                
                 if (!handled && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                     val context = holder.itemView.context
                     if (context is FragmentActivity) {
                         context.onBackPressed()
                     }
                     handled = true
                 }
                 
                 if (!handled && (keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                    val context = holder.itemView.context
                    (context as? MainActivity)?.openSeriesSearch()
                    handled = true
                 }

                 if (!handled) {
                     val keyHandler = holder.longPressHandler
                     if (keyHandler != null) {
                         handled = keyHandler.handleKeyEvent(keyCode, event)
                     }
                 }

                 // With the TV layout active, D-pad keys are left to the rest of the screen.
                 if (!handled && (!(first as ModernSeriesPosterAdapter).useTvLayout || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN))) {
                      // On release of a horizontal or media key, a pending scroll runnable is
                      // removed from the main handler and run at once.
                      if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
                          (first as ModernSeriesPosterAdapter).run {
                              pendingScroll?.let { pending ->
                                  mainHandler.removeCallbacks(pending)
                                  pending.run()
                              }
                          }
                      } else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_A)) {
                          val code = when (keyCode) { KeyEvent.KEYCODE_D -> KeyEvent.KEYCODE_DPAD_RIGHT; KeyEvent.KEYCODE_A -> KeyEvent.KEYCODE_DPAD_LEFT; else -> keyCode }
                          // A repeated press is throttled against lastScrollTime, and then
                          // moveFocus moves one item. A single press is not moved here; only the
                          // list edges are consumed.
                          if (event.repeatCount > 0) {
                              val now = System.currentTimeMillis()
                              if (now - (first as ModernSeriesPosterAdapter).run { lastScrollTime } < (first as ModernSeriesPosterAdapter).run { scrollDebounceMs }) return true
                              (first as ModernSeriesPosterAdapter).run { lastScrollTime = now }
                              if ((first as ModernSeriesPosterAdapter).moveFocus(holder, code, 1)) return true
                          } else {
                              val recycler = holder.itemView.parent as? RecyclerView
                              val pos = holder.bindingAdapterPosition
                              val total = recycler?.adapter?.itemCount ?: 0
                              // Example: with 10 items, RIGHT at 9 and LEFT at 0 are consumed. If
                              // the parent is not a RecyclerView, total is 0, so RIGHT is consumed
                              // at every position.
                              if ((code == KeyEvent.KEYCODE_DPAD_RIGHT && pos >= total - 1) || (code == KeyEvent.KEYCODE_DPAD_LEFT && pos <= 0)) return true
                          }
                      } else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
                          val code = when (keyCode) { KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> KeyEvent.KEYCODE_DPAD_RIGHT; KeyEvent.KEYCODE_MEDIA_REWIND -> KeyEvent.KEYCODE_DPAD_LEFT; else -> keyCode }
                          // Media keys jump 8 items; when the move fails, the default handling
                          // runs.
                          if ((first as ModernSeriesPosterAdapter).moveFocus(holder, code, 8)) return true
                      }
                 }
                 
                 return handled
              }
            // Category strip: only LEFT and RIGHT presses are examined.
            7 -> {
                if (event.action != KeyEvent.ACTION_DOWN) return false
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) return false

                val now = System.currentTimeMillis()
                val holder = first as VodCategoryAdapter
                // Every press within scrollDelayMs of the last accepted one is swallowed. Example:
                // with a delay of 150 and a scrollTime of 2000, a press at 2100 is consumed, and
                // one at 2200 goes through and sets scrollTime to 2200.
                if (now - holder.scrollTime < holder.scrollDelayMs) return true
                holder.scrollTime = now

                val recycler = second as RecyclerView
                val manager = recycler.layoutManager as? LinearLayoutManager ?: return false
                val adapter = recycler.adapter ?: return false
                // The focused item's position is preferred, and the first visible item is used when no
                // focused item is bound.
                val focusedChild = recycler.findFocus()?.let { recycler.findContainingViewHolder(it) }
                val pos = focusedChild?.bindingAdapterPosition?.takeIf { it != RecyclerView.NO_POSITION }
                    ?: manager.findFirstVisibleItemPosition()
                return when (keyCode) {
                    // Only edge presses are consumed. In an empty list,
                    // findFirstVisibleItemPosition gives NO_POSITION (-1), so LEFT is consumed and
                    // RIGHT is also consumed, since -1 >= 0 - 1.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> pos >= adapter.itemCount - 1
                    KeyEvent.KEYCODE_DPAD_LEFT -> pos <= 0
                    else -> false
                }
            }
            else -> {
                // Traceroute dialog: assumes resultsView sits in a ScrollView, which sits in a
                // HorizontalScrollView, and casts fail otherwise.
                val dialog = first as TracerouteDialogFragment
                val sv = dialog.resultsView.parent as ScrollView
                val hsv = sv.parent as HorizontalScrollView
                // Scroll step of 64 dp converted to pixels; at density 2.0 that is 128 px.
                val offset = (64 * dialog.resources.displayMetrics.density).toInt()
                val handled = when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            // UP at the very top moves focus to the dialog's back button instead
                            // of scrolling.
                            if (sv.scrollY == 0) {
                                (second as Dialog).findViewById<Button>(ViewIds.mtr_back).requestFocus()
                            } else {
                                sv.smoothScrollBy(0, -offset)
                            }
                        }
                        // All four D-pad keys are consumed on both actions, so the default focus
                        // search never moves focus out of the results.
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            sv.smoothScrollBy(0, offset)
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            hsv.smoothScrollBy(-offset, 0)
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            hsv.smoothScrollBy(offset, 0)
                        }
                        true
                    }
                    else -> false
                }
                return handled
            }
        }
    }
}
