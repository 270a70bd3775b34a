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

/**
 * The kinds of TaskRunnable2 that no built class constructs, split out word for word: most are
 * library internals (Glide's resource queue, ListView auto-scroll, BottomSheetBehavior's settle,
 * DialogFragment's dismiss, the fragment manager, RecyclerView's fast scroller fade,
 * StaggeredGridLayoutManager, TextInputLayout, Toolbar) called by left-out copies or under
 * obfuscated names; 4 and 12 to 15 have no caller. Stays out of the build.
 */
class LeftOutTaskKinds(val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // Never returns. It blocks on the queue and hands each enqueued reference to
            // onResourceReleased, so it needs its own thread.
            0 -> {
                val manager = (target as MediaStateManager)
                while (true) {
                    try {
                        manager.onResourceReleased(
                            (manager.referenceQueue as ReferenceQueue<*>).remove() as TrackedReference
                        )
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            1 -> {
                val helper = (target as AutoScrollListener)
                if (helper.animating) {
                    val needsReset = helper.needsReset
                    val scroller = helper.scroller
                    // A reset starts a fresh ramp. A stopTime of -1 means no stop has been
                    // requested yet.
                    if (needsReset) {
                        helper.needsReset = false
                        scroller.startTime = AnimationUtils.currentAnimationTimeMillis()
                        scroller.stopTime = -1L
                        scroller.lastTickTime = scroller.startTime
                        scroller.stopValue = 0.5f
                    }

                    // Ends only after a stop was requested and its ramp-down duration has fully
                    // elapsed.
                    if (scroller.stopTime > 0L &&
                        AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                    ) {
                        helper.animating = false
                        return
                    }

                    if (helper.shouldAnimate()) {
                        val targetView = helper.target
                        val needsCancel = helper.needsCancel
                        if (needsCancel) {
                            helper.needsCancel = false
                            val time = SystemClock.uptimeMillis()
                            // Action 3 is ACTION_CANCEL. It is sent once so the view drops any
                            // touch in progress before scrolling starts.
                            val cancel = MotionEvent.obtain(time, time, 3, 0.0f, 0.0f, 0)
                            targetView.onTouchEvent(cancel)
                            cancel.recycle()
                        }

                        if (scroller.lastTickTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }

                        val currentTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                        val value = scroller.valueAt(currentTimeMillis)
                        val elapsed = currentTimeMillis - scroller.lastTickTime
                        scroller.lastTickTime = currentTimeMillis

                        // 4v - 4v² peaks at 1 when v is 0.5. For example, 16 ms elapsed at a
                        // velocity of 2 gives 32 px. toInt truncates toward zero.
                        val delta = (elapsed * ((value * 4.0f) + (((-4.0f) * value) * value)) *
                                scroller.targetVelocity.toFloat()).toInt()
                        ListScrollCompat.scrollListBy(helper.listTarget, delta)
                        // Reposts itself every frame until a stop or shouldAnimate fails.
                        AnimationPoster.postOnAnimation(targetView, this)
                    } else {
                        helper.animating = false
                    }
                }
            }
            2 -> {
                val tracker = target as SettleTracker
                tracker.posted = false
                val behavior = tracker.behavior as BottomSheetBehavior<*>
                val dragHelper = behavior.bm
                // Settling continues while the drag helper reports progress. Otherwise a behavior
                // still in state 2 is moved to the target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleTo(tracker.targetState)
                } else if (behavior.bl == 2) {
                    behavior.bc(tracker.targetState)
                }
            }
            3 -> {
                // Only these two exact messages are swallowed; any other exception is rethrown.
                try {
                    ComponentActivity.`access$001`(target as ComponentActivity)
                } catch (e: IllegalStateException) {
                    if (!TextUtils.equals(
                            e.message,
                            "Can not perform this action after onSaveInstanceState"
                        )
                    ) {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    if (!TextUtils.equals(
                            e.message,
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                        )
                    ) {
                        throw e
                    }
                }
            }
            4 -> {
                val tracker = target as StateTracker
                // Acts only on the 2 to 3 transition, moving a pending nextState of 2 along with
                // it. The listener hears only this change.
                if (tracker.state == 2) {
                    tracker.state = 3
                    if (tracker.nextState == 2) {
                        tracker.nextState = 3
                    }
                    (tracker.listener as ProxyClient).onStateChanged(tracker.stateCode())
                }
            }
            5 -> {
                val dialogFragment = target as androidx.fragment.app.ag
                dialogFragment.mOnDismissListener.onDismiss(dialogFragment.mDialog)
            }
            6 -> {
                (target as DelayedPressView).pressRunnable = null
                target.drawableStateChanged()
            }
            7 -> {
                val fader = target as FadeController
                val state = fader.animationState
                val valueAnimator = fader.animator
                // State 1 cancels the animator first, state 2 goes on without cancelling, and any
                // other state returns unchanged.
                when (state) {
                    1 -> valueAnimator.cancel()
                    2 -> { }
                    else -> return
                }
                fader.animationState = 3
                // Fades from the current animated value down to 0 over 500 ms.
                valueAnimator.setFloatValues(
                    valueAnimator.animatedValue as Float,
                    0.0f
                )
                valueAnimator.duration = 500
                valueAnimator.start()
            }
            8 -> {
                (target as androidx.fragment.app.af).ad()
            }
            9 -> {
                (target as androidx.fragment.app.`as`).ax(true)
            }
            12 -> {
                val flags = (target as DelayedFlags)
                flags.pending = false
                flags.done = true
            }
            13 -> {
                // Points the client at a local proxy on port 9050, then pushes the new config to
                // NetworkSettings.
                val s = Integer.toString(9050)
                val client = (target as ProxyClient)
                client.setProxy(3, "127.0.0.1", s, false)
                NetworkSettings.getInstance().update(client.config)
            }
            14 -> {
                val callback = (target as QueuedCallback)
                callback.dispatcher.dispatch(callback)
            }
            15 -> {
                val manager = (target as SeriesCacheManager)
                if (manager.running) {
                    try {
                        val activityManager =
                            (manager.context as Context).getSystemService("activity") as ActivityManager
                        val memoryInfo = ActivityManager.MemoryInfo()
                        activityManager.getMemoryInfo(memoryInfo)
                        val totalMem = memoryInfo.totalMem
                        val availMem = memoryInfo.availMem
                        // Integer percent of memory in use. For example, 4000 total and 500
                        // available gives 87, which is above 85. A total of 0 throws
                        // ArithmeticException, which is caught below.
                        val usage = ((totalMem - availMem) * 100) / totalMem
                        if (usage > 85) {
                            Log.w("SeriesCacheManager", "High memory usage detected: $usage%. Triggering cache cleanup.")
                            (manager.onHighMemory as (() -> Unit)?)?.invoke()
                        }
                    } catch (e: Exception) {
                        Log.e("SeriesCacheManager", "Error checking memory", e)
                    }
                    // Running is checked again so that a stop during the check is not followed by
                    // another poll 30 s later.
                    if (manager.running) {
                        (manager.handler as Handler).postDelayed(this, 30000L)
                    }
                }
            }
            16 -> {
                (target as StaggeredGridLayoutManager).ag()
            }
            17 -> {
                val endIcon = (target as TextInputLayout).af.aj
                endIcon.performClick()
                endIcon.jumpDrawablesToCurrentState()
            }
            18 -> {
                // If either the menu view or its presenter is null, no menu is shown.
                val menuView = (target as Toolbar).ad
                if (menuView != null) {
                    val presenter = menuView.aw
                    if (presenter != null) {
                        presenter.showOverflowMenu()
                    }
                }
            }
            19 -> {
                (target as DragHelper).setState(0)
            }
        }
    }
}
