package app.core

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PosterImageLoader(
    private val client: ArtworkClient,
    private val imageUrl: String?,
    private val holder: PosterViewHolder,
    private val boundValue: String,
) {

    suspend fun load() {
        val url = withContext(Dispatchers.IO) { resolveEpisodePosterUrl(client, imageUrl) }
        // The view may have been rebound while the URL resolved; a changed tag drops this result.
        if (holder.posterImageView.tag != boundValue) return
        if (url.isNullOrBlank()) {
            // Clearing cancels any pending Glide load so it cannot replace the placeholder.
            Glide.with(holder.posterImageView.context).clear(holder.posterImageView)
            holder.posterImageView.setImageResource(R.drawable.placeholder_program)
            holder.posterImageView.alpha = 0.4f
        } else {
            // 16 dp in pixels, e.g. 32 px at density 2.0.
            val radius = (16 * holder.posterImageView.context.resources.displayMetrics.density).toInt()
            Glide.with(holder.posterImageView.context)
                .load(url)
                .placeholder(R.drawable.placeholder_program)
                .error(R.drawable.placeholder_program)
                .transform(CenterCrop(), RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.posterImageView)
            // A loaded poster is dimmed less than the 0.4 placeholder, and less again in glossy
            // mode.
            holder.posterImageView.alpha = if (AppHelper.isGlossyTvMode(holder.posterImageView.context)) 0.78f else 0.6f
        }
    }
}
