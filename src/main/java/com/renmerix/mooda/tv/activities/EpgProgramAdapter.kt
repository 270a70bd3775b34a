/*
 * Shows EPG programs in a RecyclerView, reading the list from the shared holder on every count, id
 * and bind call, so it reflects whatever list the holder holds at that moment. Each row is styled
 * once when it is inflated, then bound with an HH:mm time range, the title, an optional
 * description and a now-playing marker. A row tap goes to ActionClickListener3 only when
 * enableClick is set.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionClickListener3
import app.core.AppHelper
import app.core.Channel2
import app.core.EpgEntry
import app.core.LayoutIds2
import app.core.ValueHolder4
import app.core.StringUtils
import app.core.ThemeHelper
import app.core.ViewIds
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgProgramAdapter(
    private val items: ValueHolder4,
    private val mainActivity: MainActivity,
    private val enableClick: Boolean,
    private val channelInfo: Channel2,
    private val dialog: Dialog
) : RecyclerView.Adapter<MainActivity.EpgViewHolder>() {

    /**
     * Stable ids are the programs' start times, so two entries with the same start time would get
     * the same id.
     */
    init { setHasStableIds(true) }

    // The shared holder is refilled by the EPG dialog on each refresh
    @Suppress("UNCHECKED_CAST")
    private fun programs(): List<EpgEntry> = items.value as List<EpgEntry>

    override fun getItemCount(): Int = programs().size

    /**
     * startTime is in epoch seconds, as the ×1000 conversions in onBindViewHolder show.
     */
    override fun getItemId(position: Int): Long = programs()[position].startTime

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainActivity.EpgViewHolder {
            val view = mainActivity.layoutInflater.inflate(LayoutIds2.item_epg_program, parent, false)
            // Styling is applied only when a holder is created, so a change of mode reaches only
            // newly inflated rows, not recycled ones.
            if (AppHelper.isGlossyTvMode(view.context)) {
                ThemeHelper.applyTvStyleIfEnabled(view)
                view.findViewById<TextView>(ViewIds.epg_program_title).textSize = 16f
                view.findViewById<TextView>(ViewIds.epg_program_time).apply {
                    textSize = 12.5f
                    setTextColor(AppHelper.getAccentColor(context))
                }
                view.findViewById<View>(ViewIds.epg_now_playing_indicator).background =
                    GradientDrawable().apply {
                        setColor(AppHelper.getAccentColor(view.context))
                        // Rounds 8dp to whole pixels. At density 1.33, 10.64 + 0.5 = 11.14, which
                        // truncates to 11px.
                        cornerRadius = (8 * view.context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
                    }
            }
            return mainActivity.EpgViewHolder(view)
        }

    override fun onBindViewHolder(holder: MainActivity.EpgViewHolder, position: Int) {
        val programItem = programs()[position]
        // now and the program times are both in seconds. The end is exclusive, so a program whose
        // endTime equals now is no longer current.
        val now = System.currentTimeMillis() / 1000
        val isCurrent = now >= programItem.startTime && now < programItem.endTime
        val locale = Locale.getDefault()
        // A new formatter is built on each bind, using the default locale and the device's default
        // time zone.
        val timeFormat: DateFormat = SimpleDateFormat("HH:mm", locale)
        val timeString = StringUtils.concat(
            timeFormat.format(Date(programItem.startTime * 1000L)),
            " - ",
            timeFormat.format(Date(programItem.endTime * 1000L))
        )
        holder.timeView.text = timeString
        holder.titleView.text = programItem.title
        // Rows with an empty description hide that view entirely, so the row collapses rather than
        // leaving a blank line.
        if (programItem.description.isNotEmpty()) {
            holder.descriptionView.text = programItem.description
            holder.descriptionView.visibility = View.VISIBLE
        } else {
            holder.descriptionView.visibility = View.GONE
        }
        holder.nowPlayingView.visibility = if (isCurrent) View.VISIBLE else View.GONE
        // The listener is set or cleared on every bind, because a recycled view would otherwise
        // keep the previous row's listener.
        holder.itemView.setOnClickListener(
            if (enableClick) ActionClickListener3(
                mainActivity,
                channelInfo,
                programItem,
                dialog,
                0
            ) else null
        )
    }
}
