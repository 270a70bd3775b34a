/*
 * Runs one of two kinds of work chosen by action. Actions 10 and 11 notify every row of a poster
 * adapter with a favorite payload, and any other value runs a repeating memory check on a
 * RestFallbackTimer. Both kinds repost this same instance to a handler, so a retry or the next
 * check needs no new object.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.ReferenceQueue
import app.core.ModernSeriesPosterAdapter as ContentListAdapter
import app.core.PosterAdapter as ContentGridAdapter

// Runs one of several small tasks, chosen by the action id, on the given target.
class TaskRunnable2(@JvmField val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            10 -> {
                val adapter = (target as ContentGridAdapter)
                val recyclerView = adapter.recyclerView
                if (recyclerView != null) {
                    // Notifying an adapter while RecyclerView computes a layout throws
                    // IllegalStateException, so the task is reposted to try again after the
                    // current pass.
                    if (recyclerView.isComputingLayout()) {
                        adapter.handler.post(this)
                    } else {
                        // Covers rows 0 to items.size - 1. When no RecyclerView is attached,
                        // nothing is notified and nothing is reposted.
                        adapter.notifyItemRangeChanged(0, adapter.items.size, "PAYLOAD_FAVORITE")
                    }
                }
            }
            11 -> {
                val adapter = (target as ContentListAdapter)
                val recyclerView = adapter.recyclerView
                if (recyclerView != null) {
                    if (recyclerView.isComputingLayout()) {
                        adapter.mainHandler.post(this)
                    } else {
                        adapter.notifyItemRangeChanged(0, adapter.items.size, "PAYLOAD_FAVORITE")
                    }
                }
            }
            else -> {
                // Every action id outside 0 to 19 lands here: the film screen's memory watch (RestFallbackTimer).
                val manager = (target as RestFallbackTimer)
                // Setting running to false stops the loop: the next tick does nothing and posts no
                // further one.
                if (manager.running) {
                    try {
                        val activityManager = (manager.source as Context).getSystemService("activity") as ActivityManager
                        val memoryInfo = ActivityManager.MemoryInfo()
                        activityManager.getMemoryInfo(memoryInfo)
                        val totalMem = memoryInfo.totalMem
                        val availMem = memoryInfo.availMem
                        // Integer percent of memory in use, truncated. With totalMem 4000 and
                        // availMem 500 this is 3500*100/4000 = 87, which is above 85.
                        val usage = ((totalMem - availMem) * 100) / totalMem
                        // timeoutTask is called, when set, and garbage collection is requested
                        // only above 85 percent; exactly 85 does nothing.
                        if (usage > 85) {
                            Log.w("VodCacheManager", "High memory usage detected: $usage%. Triggering cache cleanup.")
                            (manager.timeoutTask as (() -> Unit)?)?.invoke()
                            System.gc()
                        }
                    } catch (e: Exception) {
                        // An exception in the check, including division by zero when totalMem is
                        // 0, is only logged, and the loop goes on.
                        Log.e("VodCacheManager", "Error checking memory", e)
                    }
                    // The repost sits outside the try, so the check repeats every 30 seconds for
                    // as long as running stays true.
                    manager.handler.postDelayed(this, 30000L)
                }
            }
        }
    }
}
