package app.core

import android.view.View

/**
 * Focus change on an episode card: the focus visuals animate, and on TV the focused episode's
 * text is bound to the season row once the row has settled (the adapter's pending job).
 */
class FocusChangeListener(
    private val isTouch: Boolean,
    private val adapter: EpisodeAdapter,
    private val position: Int,
    private val episode: ApiItem,
    private val entry: EpisodeItem,
    private val vh: EpisodeAdapter.VH,
    private val glossy: Boolean
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        EpisodeAdapter.applyFocusState(isTouch, adapter, position, vh, glossy, v, hasFocus, true)
        if (hasFocus && !isTouch) {
            adapter.pendingJob?.invoke(episode, entry.season)
        }
    }
}
