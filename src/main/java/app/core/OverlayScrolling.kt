package app.core

import androidx.recyclerview.widget.RecyclerView

/** Runs a callback each time a list stops scrolling (the glossy film grid updates its hero). */
object OverlayScrolling {
    @JvmStatic
    fun attach(list: RecyclerView, onSettled: () -> Any?) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) onSettled()
            }
        })
    }
}
