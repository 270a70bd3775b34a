/*
 * Shows catch-up programme guide entries as cards in a RecyclerView and reports a tapped card's
 * programme through onItemClick. Every entry in items must be an EpgEntry, because binding casts
 * each item to EpgEntry without checking. Cards are inflated and, in glossy TV mode, restyled once
 * in onCreateViewHolder. onBindViewHolder then fills in times, title, live badge and indicator,
 * and starts a coroutine that loads the poster through one ProgramArtworkCache shared across the
 * process.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CatchupProgramAdapter(
    var items: List<Any>,
    val onItemClick: (EpgEntry) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 24-hour pattern in the device locale, formatted with the device's default time zone and used
     * only from binding.
     */
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_catchup_program, parent, false)
        // The glossy styling is applied once per inflated card, so a recycled holder keeps
        // whatever look it was created with.
        if (AppHelper.isGlossyTvMode(view.context)) {
            val context = view.context
            GlossyUi.decorateCatchupCard(view)
            // Assumes the layout's root is a CardView whose first child holds the visible content;
            // the transparent card colour and zero elevation leave only that child's rounded
            // background showing.
            val card = view as CardView
            val params = card.layoutParams as ViewGroup.MarginLayoutParams
            params.width = AppHelper.dpToPx(250, context)
            params.height = AppHelper.dpToPx(138, context)
            params.setMargins(
                AppHelper.dpToPx(7, context),
                AppHelper.dpToPx(5, context),
                AppHelper.dpToPx(7, context),
                AppHelper.dpToPx(5, context)
            )
            card.layoutParams = params
            card.setCardBackgroundColor(0)
            card.cardElevation = 0f
            card.radius = AppHelper.dpToPx(14, context).toFloat()

            val content = card.getChildAt(0)
            val contentBackground = GradientDrawable()
            contentBackground.setColor(0xD9151B28.toInt())
            contentBackground.cornerRadius = AppHelper.dpToPx(14, context).toFloat()
            content.background = contentBackground

            val indicator = view.findViewById<View>(R.id.selectedIndicator)
            val indicatorBackground = GradientDrawable()
            // The same accent colour at alpha 24 out of 255 gives a faint fill under a
            // one-pixel-wide accent outline.
            indicatorBackground.setColor(ColorUtils.setAlphaComponent(AppHelper.getAccentColor(context), 24))
            indicatorBackground.cornerRadius = AppHelper.dpToPx(14, context).toFloat()
            indicatorBackground.setStroke(AppHelper.dpToPx(1, context), AppHelper.getAccentColor(context))
            indicator.background = indicatorBackground

            view.findViewById<TextView>(R.id.tv_program_time_range).setTextColor(AppHelper.getAccentColor(context))
            view.findViewById<TextView>(R.id.tv_program_title).textSize = 16f

            // Badge background is a darker shade of the accent colour
            val badge = view.findViewById<TextView>(R.id.tv_active_badge)
            val accent = AppHelper.getAccentColor(context)
            val hsl = FloatArray(3)
            ColorUtils.RGBToHSL(Color.red(accent), Color.green(accent), Color.blue(accent), hsl)
            val lighter = hsl[2] + 0.08f
            ColorUtils.HSLToColor(floatArrayOf(hsl[0], hsl[1], if (lighter > 0.5f) 0.5f else lighter))
            // Lowers HSL lightness by 0.22 but not below 0.14, for example 0.50 becomes 0.28,
            // while 0.30 would give 0.08 and is raised to 0.14.
            val darker = (hsl[2] - 0.22f).coerceAtLeast(0.14f)
            val badgeColor = ColorUtils.HSLToColor(floatArrayOf(hsl[0], hsl[1], darker))
            val badgeBackground = GradientDrawable()
            badgeBackground.setColor(badgeColor)
            badgeBackground.cornerRadius =
                (8 * view.context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            badge.background = badgeBackground
        }
        return PosterHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as PosterHolder
        val entry = items[position] as EpgEntry
        val start = entry.startTime
        val end = entry.endTime
        // Entry times are in seconds and Date takes milliseconds, so 3600 becomes 3,600,000 ms and
        // prints as "01:00" when the default time zone is UTC.
        holder.timeRangeText.text = "${timeFormat.format(Date(start * 1000L))} - ${timeFormat.format(Date(end * 1000L))}"
        holder.titleText.text = entry.title

        val isLive = entry.isLive
        if (isLive) {
            holder.liveBadge.visibility = View.VISIBLE
            holder.liveBadge.text = holder.liveBadge.context.getString(R.string.timeshift_live_badge)
            // A focused card's indicator is left untouched; only unfocused cards get the
            // half-transparent live indicator or have it hidden.
            if (!holder.card.hasFocus()) {
                holder.indicator.visibility = View.VISIBLE
                holder.indicator.alpha = 0.5f
            }
        } else {
            holder.liveBadge.visibility = View.GONE
            if (!holder.card.hasFocus()) {
                holder.indicator.visibility = View.GONE
            }
        }

        val title = entry.title
        // Lazily create the shared artwork cache
        val artworkCache = ProgramArtworkCache.instance ?: synchronized(ProgramArtworkCache) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating separate caches.
            ProgramArtworkCache.instance ?: ProgramArtworkCache(2).also { ProgramArtworkCache.instance = it }
        }
        // Cancels any Glide request still targeting this recycled view, then shows the dimmed
        // placeholder until the new poster arrives.
        Glide.with(holder.posterImage.context).clear(holder.posterImage)
        holder.posterImage.setImageResource(R.drawable.placeholder_program)
        holder.posterImage.alpha = 0.4f
        // The tag records the title this view was last bound to, which is also the key passed to
        // the loader.
        holder.posterImage.tag = title
        CoroutineScope(Dispatchers.Main).launch {
            PosterImageLoader(artworkCache, title, holder, title).load()
        }
        // Resets card alpha so a recycled card starts fully opaque whatever alpha it was last left
        // with.
        holder.card.alpha = 1.0f
    }

    /** One programme card: its times, title, live badge, focus indicator and poster. */
    inner class PosterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: View = view
        val timeRangeText: TextView = view.findViewById(R.id.tv_program_time_range)
        val titleText: TextView = view.findViewById(R.id.tv_program_title)
        val liveBadge: TextView = view.findViewById(R.id.tv_active_badge)
        val indicator: View = view.findViewById(R.id.selectedIndicator)
        val posterImage: ImageView = view.findViewById(R.id.iv_program_poster)

        // A card's click hands its programme to onItemClick
        init {
            view.setOnClickListener(ClickHandler(1, this, this@CatchupProgramAdapter))
        }
    }
}
