/*
 * One layout-change listener whose type decides what first and second are cast to and what is
 * refreshed: a channel row's progress, an EPG title overlay during time shift, a 40/60 split of a
 * dashboard's bar and container, or a focus highlight. The casts must match the type the caller
 * chose, or a ClassCastException is thrown during layout.
 */
package app.core

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renmerix.mooda.tv.activities.MainActivity

class LayoutChangeHandler(private val type: Int, private val first: Any, private val second: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (type) {
            0 -> {
                val w = right - left
                // Only a real width change refreshes: for example, 0 to 300 refreshes, 300 to 300
                // does not, and a view of width 0 is ignored.
                if (w > 0 && w != oldRight - oldLeft) {
                    val holder = first as ChannelViewHolder2
                    // Nothing happens while the holder's lastChannelId is null.
                    holder.lastChannelId?.let { percent -> (second as ChannelGuideAdapter).updateProgress(holder, percent, 0, holder.lastClickTime) }
                }
            }
            1 -> {
                val activity = first as MainActivity
                if (activity.timeShiftActive) {
                    val tv = activity.epgTitleOverlay?.titleView
                    val title = second as TextView
                    if (tv == title && title.parent == activity.channelAdapter) {
                        activity.epgTitleOverlay?.updateLayout()
                    }
                }
            }
            2 -> {
                val internalLayout = second as DashboardFragment
                val desiredWidth = v.width - v.paddingLeft - v.paddingRight
                if (desiredWidth > 0) {
                    // List takes 40% on the start side, the container the rest on the end side
                    val listWidth = (desiredWidth * 0.4f).toInt()
                    val bar = first as LinearLayout
                    (bar.layoutParams as FrameLayout.LayoutParams).let { lp ->
                        if (lp.width != listWidth || lp.gravity != Gravity.START) {
                            bar.layoutParams = FrameLayout.LayoutParams(lp).also { it.width = listWidth; it.gravity = Gravity.START }
                        }
                    }
                    // Without a container, the bar is still resized.
                    val container = internalLayout.containerLayout ?: return
                    (container.layoutParams as FrameLayout.LayoutParams).let { lp ->
                        val divWidth = desiredWidth - listWidth
                        if (lp.width != divWidth || lp.gravity != Gravity.END) {
                            container.layoutParams = FrameLayout.LayoutParams(lp).also { it.width = divWidth; it.gravity = Gravity.END }
                        }
                    }
                }
            }
            else -> (first as FocusHighlighter).updateFocus(second as View)
        }
    }
}
