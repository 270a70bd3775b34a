package app.core

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R

/**
 * The multi-select favourites dialog of a category (dialog_multi_favorites): channels are
 * checked in the list, left clears the selection, right adds the checked channels to the
 * favourites (or removes them in removeMode, when the favourites list itself is shown).
 */
class MultiFavoritesDialog(@JvmField val context: Context, categoryName: String, @JvmField val removeMode: Boolean) {
    @JvmField val dialog: Dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    @JvmField val recyclerView: RecyclerView?
    @JvmField val titleText: TextView?
    @JvmField val summaryView: TextView?
    private val helpLeft: TextView?
    private val helpRight: TextView?
    private val helpBack: TextView?

    // The favourites list is shown, so the dialog removes instead of adding
    val isFavoriteMode: Boolean get() = removeMode

    init {
        dialog.setContentView(R.layout.dialog_multi_favorites)
        recyclerView = dialog.findViewById(R.id.multi_fav_dialog_channel_list)
        titleText = dialog.findViewById(R.id.multi_fav_dialog_title)
        summaryView = dialog.findViewById(R.id.multi_fav_dialog_selection_count)
        helpLeft = dialog.findViewById(R.id.multi_fav_help_left_text)
        helpRight = dialog.findViewById(R.id.multi_fav_help_right_text)
        helpBack = dialog.findViewById(R.id.multi_fav_help_back_text)
        dialog.findViewById<TextView>(R.id.multi_fav_dialog_category)?.text = categoryName.fixTurkishMojibake()
        val prompt = context.getString(if (removeMode) R.string.remove_favorites else R.string.select_channels_to_add_favorites)
        titleText?.text = prompt
        summaryView?.text = prompt
    }

    // Remote: left clears, right runs the bulk action, back closes. Phone: the hints below the
    // list become buttons (bindLabel) for the same actions.
    fun bindActions(isPhone: Boolean, bindLabel: (TextView, String, () -> Unit) -> Any?, clearSelection: () -> Unit, bulkAction: () -> Unit) {
        dialog.setOnKeyListener(DpadKeyListener2(this, clearSelection, bulkAction))
        if (!isPhone) return
        helpLeft?.let { bindLabel(it, context.getString(R.string.multi_fav_help_left), clearSelection) }
        helpRight?.let { bindLabel(it, context.getString(R.string.multi_fav_help_right), bulkAction) }
        helpBack?.let { bindLabel(it, context.getString(R.string.multi_fav_help_back)) { dialog.dismiss() } }
        listOfNotNull(helpLeft, helpRight, helpBack).forEach { it.visibility = View.VISIBLE }
    }
}
