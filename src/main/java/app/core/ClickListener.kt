package app.core

import android.view.View

/**
 * Click on an episode card. On TV it plays the episode at once; on a touch screen the first tap
 * selects the card (binds its text and centres the row) and a second tap on the same episode,
 * also a looped copy of it, plays it.
 */
class ClickListener(
    private val isTouch: Boolean,
    private val adapter: EpisodeAdapter,
    private val episode: ApiItem,
    private val position: Int,
    private val entry: EpisodeItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The looping adapter position maps back onto the flat episode list.
        val index = position % adapter.episodes.size
        if (!isTouch || (adapter.selectedId != null && adapter.selectedId == episode.id)) {
            adapter.onSelect(index)
            return
        }
        adapter.onEpisodeSelected(position)
        adapter.selectedId = episode.id
        adapter.scrollJob?.invoke(episode, entry.season)
    }
}
