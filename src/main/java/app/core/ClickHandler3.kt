/*
 * Routes clicks from several unrelated screens through one View.OnClickListener. The targetView
 * code picks a branch, and that branch casts the three untyped constructor values to the adapter,
 * holder, dialog, fragment or data types it needs. The branches cover category menus, theme mode
 * choice, favorite toggling, deleting recent traceroute targets, search result posters, list
 * selection, theme pack activation and the appearance dialog. No state is shared between branches.
 * The values passed in must match the code, or the cast throws ClassCastException when the view is
 * clicked.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ClickHandler3(
    val activity: Any,
    val callback: Any,
    val label: Any,
    val targetView: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.targetView) {
            0 -> {
                val adapter = this.activity as CategoryMenuAdapter
                // getOrNull turns NO_POSITION (-1) or a stale position into null, so a holder that
                // is detached or mid-update produces no click.
                val category = adapter.categories.getOrNull((this.callback as CategoryViewHolder3).bindingAdapterPosition)
                // The name check makes sure the row still shows the category it was bound with; if
                // the list shifted under the holder, the click is dropped.
                if (category != null && category.name == (this.label as Category).name) {
                    adapter.onCategoryClick(category)
                }
            }
            1 -> {
                (this.activity as Dialog).dismiss()
                (this.callback as ValueFunction).invoke(this.label as ThemeMode)
            }
            2 -> {
                val activity = this.activity as MainActivity
                val channel = this.callback as Channel2
                val dialog = this.label as Dialog
                try {
                    // Membership decides the direction of the toggle, so repeated clicks alternate
                    // between removing and adding the channel.
                    if (activity.containsChannel(channel)) {
                        activity.removeChannelFromFavorites(channel)
                        MainActivity.debugLog("?? Channel removed from favorites: ${channel.name}")
                    } else {
                        activity.addToFavorites(channel)
                        MainActivity.debugLog("?? Channel added to favorites: ${channel.name}")
                    }
                    dialog.dismiss()
                } catch (e: Exception) {
                    MainActivity.debugLog("\u00e2\u009d\u0152 Error handling favorites: ${e.message}")
                    // The dialog is closed on the failure path too, so an error never leaves it
                    // open.
                    dialog.dismiss()
                }
            }
            3 -> {
                val fragment = this.activity as TracerouteDialogFragment
                // The index is read before the rebuild; a button that is not found gives -1, which
                // later falls through to the keypad.
                val index = fragment.recentDeleteButtons.indexOf(this.callback as Button)
                val store = fragment.recentStore!!
                // The filter drops every stored entry equal to the label, and the rest is saved
                // newline-joined under "targets".
                val kept = store.recentTargets().filter { it != this.label }
                store.prefs.edit().putString("targets", kept.joinToString("\n")).apply()
                fragment.rebuildRecentButtons()
                // Keep focus near the removed entry, else fall back to the keypad
                val target = (fragment.recentButtons.getOrNull(minOf(index, fragment.recentButtons.lastIndex))
                    ?: fragment.keypadButtons.firstOrNull())
                // Example: deleting index 2 of three entries leaves lastIndex 1, so focus goes to
                // index 1. With none left, lastIndex is -1 and getOrNull gives null, so focus goes
                // to the first keypad button.
                target?.requestFocus()
            }
            4 -> {
                val holder = this.activity as SearchResultViewHolder
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val adapter = this.callback as FilmPosterAdapter
                    val value = this.label as Film
                    // A focusStyle that returns true consumes the click; a null focusStyle or
                    // false goes on to select and load the film.
                    if (adapter.focusStyle?.invoke(value) != true) {
                        holder.itemView.isFocusableInTouchMode = true
                        holder.itemView.requestFocusFromTouch()
                        adapter.selectedPosition = position
                        adapter.imageLoader.invoke(value)
                    }
                }
            }
            6 -> {
                val adapter = this.activity as TeamLogoAdapter
                val pack = this.callback as String
                val targetHolder = this.label as ThemeHolder
                // Tapping the already selected pack when it has no resolvable key does nothing.
                if (adapter.selectedTeam == pack && ThemePackManager.resolveKey(targetHolder.itemView.context, pack) == null) {
                    return
                }
                val context = targetHolder.itemView.context
                val onChosen = IndexedLambda(21, adapter, pack)
                val key = ThemePackManager.resolveKey(context, pack)
                // Without a key, onChosen runs at once and no dialog is built; otherwise it runs
                // only through the activate button's listener.
                if (key == null) {
                    onChosen.invoke()
                    return
                }

                val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
                val body = TextView(context).apply {
                    setText(R.string.theme_pack_loading)
                    textSize = 18f
                }
                val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                }
                val content = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    // dp is converted to px with rounding: at density 2.0, 24 dp gives 48.5, which
                    // truncates to 48.
                    val padding = (24 * context.resources.displayMetrics.density + 0.5f).toInt()
                    val vertical = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
                    setPadding(padding, vertical, padding, vertical)
                    addView(body)
                    addView(progress)
                }
                // The buttons get null listeners here; the activate listener is attached after
                // show().
                val dialog = ThemedDialogBuilder(context)
                    .setTitle(if (pack == "Default") context.getString(R.string.theme_pack_default) else ThemeManager.getThemeLabel(context, pack))
                    .setView(content)
                    .setPositiveButton(R.string.theme_pack_activate, null)
                    .setNeutralButton(R.string.theme_pack_download, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                // Unwrap to the hosting activity to bind the dialog to its lifecycle
                var base: Context = context
                // Wrappers are peeled off until an Activity or a plain Context is reached; if the
                // result is not a LifecycleOwner, no observer is added.
                while (base is ContextWrapper && base !is Activity) {
                    base = base.baseContext
                }
                val lifecycle = (base as? LifecycleOwner)?.lifecycle
                val observer = LifecycleObserverAdapter(dialog, 1)
                lifecycle?.addObserver(observer)
                // The dismiss listener receives the lifecycle, the observer and the scope so they
                // can be released together with the dialog.
                dialog.setOnDismissListener(DismissCanceller(lifecycle, observer, scope))
                dialog.show()
                val activateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val downloadButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                // Both buttons start disabled and are handed, with the text and progress views, to
                // ThemeDownloadCoroutine.
                activateButton.isEnabled = false
                downloadButton.isEnabled = false
                activateButton.setOnClickListener(ActionClickListener3(dialog, context, key, onChosen, 3))
                scope.launch {
                    ThemeDownloadCoroutine(context, key, downloadButton, activateButton, body, progress, scope).run()
                }
            }
            5 -> {
                val adapter = this.activity as SelectableAdapter
                val previous = adapter.selectedPosition
                adapter.selectedPosition = (this.callback as SelectableHolder).adapterPosition
                // The old row and the new row are both redrawn; clicking the current row notifies
                // the same position twice.
                adapter.notifyItemChanged(previous)
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.onSelectionChanged(this.label as SelectionEvent)
            }
            else -> {
                // Any code not matched above opens the appearance dialog.
                val activity = this.activity as MainActivity
                AppHelper.showAppearanceDialog(activity, TaskLambda(this.callback as Context, activity, this.label as TextView, 4))
            }
        }
    }
}
