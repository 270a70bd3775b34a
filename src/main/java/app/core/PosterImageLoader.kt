/*
 * Finds a programme's poster URL off the main thread, then binds it into a catch-up card's image
 * view or shows a dimmed placeholder when no URL is found.
 */
package app.core

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Puts the poster found for a catch-up programme's title on its card. */
class PosterImageLoader(
    private val client: ProgramArtworkCache,
    private val imageUrl: String?,
    private val holder: CatchupProgramAdapter.PosterHolder,
    private val boundValue: String,
) {

    suspend fun load() {
        // Only the lookup runs on IO; the view work below stays in the caller's context.
        val url = withContext(Dispatchers.IO) { resolveEpisodePosterUrl(client, imageUrl) }
        // The holder may have been rebound while resolving, so a result is applied only if the tag
        // still equals boundValue.
        if (holder.posterImage.tag != boundValue) return
        if (url.isNullOrBlank()) {
            Glide.with(holder.posterImage.context).clear(holder.posterImage)
            holder.posterImage.setImageResource(R.drawable.placeholder_program)
            holder.posterImage.alpha = 0.4f
        } else {
            // A 16dp corner radius in pixels, e.g. density 2.0 gives 32.
            val radius = (16 * holder.posterImage.context.resources.displayMetrics.density).toInt()
            Glide.with(holder.posterImage.context)
                .load(url)
                .placeholder(R.drawable.placeholder_program)
                .error(R.drawable.placeholder_program)
                .transform(CenterCrop(), RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.posterImage)
            // Glossy TV mode dims the poster less than the default.
            holder.posterImage.alpha = if (AppHelper.isGlossyTvMode(holder.posterImage.context)) 0.78f else 0.6f
        }
    }
}

// The poster of a programme title, through the film search; null when there is none.
@Suppress("UNCHECKED_CAST")
suspend fun resolveEpisodePosterUrl(client: ProgramArtworkCache, title: String?): String? {
    if (title.isNullOrBlank()) return null
    // Runs as a suspending block on the IO dispatcher, and its result becomes the poster URL.
    val search = PosterFetcher(client, title, null) as suspend CoroutineScope.() -> String?
    return withContext(Dispatchers.IO, search)
}
