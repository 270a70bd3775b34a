/*
 * Handles item clicks for several dialogs through one DialogInterface.OnClickListener. The
 * constructor captures up to four untyped values and a mode, and onClick casts them back to the
 * types that mode expects before acting on the clicked index i. Mode 0 narrows a chosen hour to
 * five-minute slots and opens a second dialog. Modes 1 and 2 act on a film or series poster menu,
 * and mode 3 connects to a chosen endpoint. Mode 4 and the fallback write a codec preference.
 * Values must sit in the positions each mode casts, or onClick throws a ClassCastException.
 */
package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.core.Histogram as WatchCacheManager
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.Toast
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.Calendar
import java.util.Locale

// Shared dialog click handler; [mode] selects which action the captured values belong to.
class ClickHandler2(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val mode: Int
) : DialogInterface.OnClickListener {

    /**
     * Reorders its arguments so the selection lands in third and the endpoint list in fourth,
     * which matches the casts in mode 3, and fixes mode to 3.
     */
    constructor(fragment: SettingsFragment, configuration: VpnConfiguration, endpoints: List<*>, selection: SelectedItem<*, *>) : this(fragment, configuration, selection, endpoints, 3)

    /**
     * i is the clicked row's index. In modes 0, 3, 4 and the fallback it indexes a captured list
     * or array directly, so that list or array must have the same order as the labels the dialog
     * shows.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                val calendar = third as Calendar
                val selectedHour = (fourth as List<Int>)[i]
                val now = System.currentTimeMillis()
                // Twelve candidate minutes, 0 through 55 in steps of 5.
                val minuteSteps = IntRange(0, 55).step(5)
                val minutes = ArrayList<Int>()
                for (anInt in minuteSteps) {
                    // Each candidate is set on a clone so the captured calendar keeps its own
                    // fields for TimePickClickListener. Fields 11 and 12 are Calendar.HOUR_OF_DAY
                    // and Calendar.MINUTE. Example: if the clone's date is today, now is 14:22 and
                    // selectedHour is 14, only minutes 25 through 55 survive, seven entries.
                    val calendar2 = calendar.clone() as Calendar
                    calendar2.set(11, selectedHour)
                    calendar2.set(12, anInt)
                    val timeInMillis = calendar2.timeInMillis
                    // Only minutes within the next 48 hours can be picked.
                    if (timeInMillis > now && timeInMillis <= now + 172800000) {
                        minutes.add(anInt)
                    }
                }
                // When no slot passes, for example an hour already past on the calendar's date,
                // only a toast is shown and no minute dialog opens.
                if (minutes.isEmpty()) {
                    val mainActivity = first as MainActivity
                    mainActivity.showToast(mainActivity.getString(R.string.channel_reminder_too_late))
                } else {
                    val labels = ArrayList<String>(10).apply {
                        for (it in minutes) {
                            add(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, it))
                        }
                    }
                    val dialogBuilder = AlertDialog.Builder(first as MainActivity)
                    dialogBuilder.setTitle(R.string.channel_reminder_choose_minute)
                    // TimePickClickListener receives the same minutes list the labels were built
                    // from, so a click index in the second dialog maps to the matching minute.
                    dialogBuilder.setItems(labels.toTypedArray() as Array<CharSequence>, TimePickClickListener(calendar, first as MainActivity, second as Channel2, selectedHour, minutes))
                    (first as MainActivity).styleAndShowDialog(dialogBuilder.setNegativeButton(android.R.string.cancel, null as DialogInterface.OnClickListener?).create())
                }
            }
            1 -> {
                val adapter = first as PosterAdapter
                val context = second as Context
                val film = third as Film
                // Item 0 toggles the favorite and item 1 removes the film from the watched list.
                // Any other index does nothing.
                if (i != 0) {
                    if (i != 1) {
                        return
                    }
                    val cache = MediaStateManager.CACHE
                    cache.provideLoaderRegistry(context).removeWatched(film.streamId)
                    val bindingAdapterPosition = (fourth as CardViewHolder2).bindingAdapterPosition
                    // bindingAdapterPosition is -1 when the holder is no longer bound, and the
                    // size check guards against a list that has shrunk. In both cases the stored
                    // entry is still removed and headerInfo still runs; only the visible list is
                    // left unchanged.
                    if (bindingAdapterPosition != -1 && bindingAdapterPosition < adapter.items.size) {
                        adapter.items.removeAt(bindingAdapterPosition)
                        adapter.notifyItemRemoved(bindingAdapterPosition)
                    }
                    adapter.headerInfo?.invoke(film)
                    Toast.makeText(context, "${film.name} son izlenenlerden silindi", 0).show()
                } else if (adapter.movieFavorites != null) {
                    // Adult-category films are turned away before toggleFavorite is called, so
                    // this path never adds them to the favorites store.
                    if (ContentPolicy.isAdultCategory(context, film.categoryId)) {
                        Toast.makeText(context, "For Adults filmleri favorilere eklenemez", 0).show()
                    } else {
                        // The returned flag picks which of the two toast texts is shown.
                        val isAdded = adapter.movieFavorites!!.toggleFavorite(film)
                        val cleanName = SubtitleTagStripper.stripTags(film.name)
                        Toast.makeText(context, if (isAdded) "$cleanName favorilere eklendi" else "$cleanName favorilerden çıkarıldı", 0).show()
                    }
                }
            }
            2 -> {
                val adapter = first as ModernSeriesPosterAdapter
                val series = second as Series
                val context = third as Context
                // Same menu layout as mode 1 but for a series. Item 1 removes it from the watched
                // cache and the adapter, and item 0 toggles it in favoritesStore. No
                // adult-category check is made here.
                if (i != 0) {
                    if (i == 1) {
                        val cache = WatchCacheManager.swatchPool
                        cache.provideCacheStore(context).removeSeries(series.seriesId)
                        val bindingAdapterPosition = (fourth as ItemHolder).bindingAdapterPosition
                        if (bindingAdapterPosition != -1 && bindingAdapterPosition < adapter.items.size) {
                            adapter.items.removeAt(bindingAdapterPosition)
                            adapter.notifyItemRemoved(bindingAdapterPosition)
                        }
                        adapter.titleListener?.invoke(series)
                        Toast.makeText(context, "${series.name} son izlenenlerden silindi", 0).show()
                    }
                } else {
                    val favorites = adapter.favoritesStore
                    if (favorites != null) {
                        val added = favorites.toggle(series)
                        val cleanNameS = SubtitleTagStripper.stripTags(series.name)
                        Toast.makeText(context, if (added) "$cleanNameS favorilere eklendi" else "$cleanNameS favorilerden çıkarıldı", 0).show()
                    }
                }
            }
            3 -> {
                // Mode 3 values come from the secondary constructor: first is the fragment, second
                // the configuration, third the selection and fourth the endpoint list.
                val endpoint = (fourth as List<Endpoint>)[i]
                (first as SettingsFragment).connectSecureConnection(second as VpnConfiguration, endpoint, third as SelectedItem<String, String>)
            }
            4 -> {
                // first holds the sigma values and fourth their labels. Both are indexed by i, so
                // they must have the same order and length.
                val sigma = (first as FloatArray)[i]
                (second as SharedPreferences).edit().putFloat("vlc_sharpness_sigma", sigma).apply()
                val fragment = third as SettingsFragment
                // The fragment's label is refreshed after the preference write. Then, if the
                // fragment is attached to a MainActivity, that activity is told the codec settings
                // changed.
                fragment.updateSharpnessLabel()
                (fragment.activity as? MainActivity)?.onCodecSettingsChanged()
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.settings_codec_vlc_sharpness_selected, (fourth as Array<String>)[i]), 0).show()
                di.dismiss()
            }
            else -> {
                (first as SharedPreferences).edit().putBoolean("exo_texture_view_enabled", (second as BooleanArray)[i]).apply()
                // The fallback branch runs for mode 5 and for any mode not listed. It stores the
                // boolean from second at index i, and the label at the same index of fourth names
                // the choice in the toast.
                val fragment = third as SettingsFragment
                fragment.updateColorCompatLabel()
                (fragment.activity as? MainActivity)?.onCodecSettingsChanged()
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.settings_codec_exo_color_selected, (fourth as Array<String>)[i]), Toast.LENGTH_LONG).show()
                di.dismiss()
            }
        }
    }
}
