package app.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renmerix.mooda.tv.R

/**
 * The series search's result row: one poster card per series (item_modern_film_poster). A click, or
 * OK through RemoteKeyListener kind 2, hands the series to itemClickHandler.
 */
class SeriesAdapter(
    private val fragment: SeriesSearchFragment,
    @JvmField var items: List<Series>,
    @JvmField val itemClickHandler: (Series) -> Unit
) : RecyclerView.Adapter<ItemHolder>() {

    fun updateItems(list: List<Series>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(PosterCards.inflatePosterView(parent, true)).also { PosterCards.applyPosterStyle(it, true, parent) }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val series = items[position]
        holder.titleView.text = ModernVodFragment.cleanTitle(series.name.orEmpty())
        holder.yearView.text = ParseUtils.parseYear(series.releaseDate)?.toString().orEmpty()
        holder.ratingView.text = series.rating?.takeIf { it.isNotBlank() && it != "0" }?.let { "\u2b50 $it" }.orEmpty()
        holder.favoriteIcon.visibility = if (fragment.favoritesStore.contains(series.seriesId)) android.view.View.VISIBLE else android.view.View.GONE
        val cover = ModernVodFragment.normalizeImageUrl(series.cover)
        if (cover != null) {
            Glide.with(holder.itemView.context).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_channel_item).error(R.drawable.bg_channel_item).centerCrop().into(holder.posterView)
        } else {
            holder.posterView.setImageResource(R.drawable.bg_channel_item)
        }
        holder.itemView.setOnClickListener { itemClickHandler(series) }
        holder.itemView.setOnKeyListener(RemoteKeyListener(fragment, this, series, 2))
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            holder.focusOverlay.visibility = if (hasFocus) android.view.View.VISIBLE else android.view.View.GONE
            v.animate().scaleX(if (hasFocus) 1.08f else 1f).scaleY(if (hasFocus) 1.08f else 1f).setDuration(120).start()
            if (hasFocus) fragment.itemPositionText.text = "${holder.bindingAdapterPosition + 1}/${items.size}"
        }
    }
}
