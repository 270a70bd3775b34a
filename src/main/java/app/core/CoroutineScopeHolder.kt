package app.core

import android.content.SharedPreferences
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.activities.MainActivity

/**
 * Deferred actions of the film screen, selected by kind: 3 the long press on a film card (its
 * adapter's long-click action), 7 focuses the first film of the first category row, 9 the views a
 * focus request may take in the glossy category list (the selected category's row), 10 the
 * memory-pressure sweep; 17 follows the settings' live audio sync save (ClickHandler kind 20). Other
 * kinds belong to their callers' parts.
 */
class CoroutineScopeHolder(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        3 -> (first as PosterAdapter).onItemLongClick?.invoke(second)
        7 -> {
            val rows = first as RecyclerView
            val row = rows.findViewHolderForAdapterPosition(0) as? CategoryViewHolder
            row?.filmsRecycler?.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() ?: false
        }
        9 -> {
            val list = first as RecyclerView
            val fragment = second as ModernVodFragment
            val position = fragment.categories.indexOfFirst { it.id == fragment.selectedCategory }
            listOfNotNull(list.findViewHolderForAdapterPosition(position.coerceAtLeast(0))?.itemView)
        }
        10 -> sweep(first as ModernVodFragment, second as SweepState)
        17 -> audioSyncSaved(first as SettingsFragment, second as SharedPreferences)
        else -> error("CoroutineScopeHolder kind $kind has no action here")
    }

    /**
     * Under memory pressure: drops the full film lists kept for paging (the shown rows stay) and
     * Glide's memory cache, at most once a minute.
     */
    private fun sweep(fragment: ModernVodFragment, state: SweepState) {
        val now = android.os.SystemClock.elapsedRealtime()
        if (now - state.lastSweepAt < SweepState.MIN_INTERVAL_MS) return
        state.lastSweepAt = now
        val context = fragment.context ?: return
        fragment.activity?.runOnUiThread {
            val keep = fragment.selectedCategory
            fragment.categoryFilmsCache.keys.retainAll { it == keep || it == "glossy_search" }
            Glide.get(context).clearMemory()
        }
    }
}

/**
 * The live audio sync was saved: its settings row shows the stored offset, and the live screen
 * tunes its channel anew with it once it shows again (the VLC player takes the delay on play).
 */
private fun audioSyncSaved(fragment: SettingsFragment, prefs: SharedPreferences) {
    val delayMs = try {
        prefs.getInt("live_audio_delay_ms", 0)
    } catch (_: ClassCastException) {
        0
    }
    fragment.textLiveAudioSync?.text = UiUtils2.formatSyncValue(delayMs, fragment.requireContext())
    (fragment.activity as? MainActivity)?.onCodecSettingsChanged()
}

/** When the film screen's memory sweep last ran. */
class SweepState {
    var lastSweepAt: Long = Long.MIN_VALUE / 2

    companion object {
        const val MIN_INTERVAL_MS = 60_000L
    }
}
