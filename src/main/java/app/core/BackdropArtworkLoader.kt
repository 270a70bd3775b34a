/*
 * Loads a film's backdrop into the fragment's poster view. It reads the film's metadata for a
 * backdrop path and falls back to the listing poster when that fails or has none. The result is
 * dropped if the fragment's selection changed in the meantime. Glide then loads the image at
 * original size and cross-fades only when system animations are on.
 */
package app.core

import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException

internal class BackdropArtworkLoader(
    private val position: Int,
    private val fragment: ModernVodFragment,
    private val item: Film,
) {
    suspend fun load() {
        val backdrop = try {
            // A failed response or a missing body passes null to pickImageUrl.
            val response = fragment.loadMovieAsync(item)
            ModernVodFragment.normalizeImageUrl(
                fragment.pickImageUrl(response.takeIf { it.isSuccessful }?.body()?.info?.backdropPath)
            )
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of falling back to the
            // poster.
            throw cancellation
        } catch (_: Exception) {
            Log.w("ModernVodFragment", "Backdrop metadata unavailable; using listing artwork")
            null
        }
        // If both the backdrop and the poster URL normalize to null, nothing is loaded.
        val resolvedBackdrop = backdrop
            ?: ModernVodFragment.normalizeImageUrl(item.posterUrl)
            ?: return

        // Skip if the selection moved on while the metadata was loading.
        if (fragment.view == null || position != fragment.cancelPendingLoads || fragment.currentFilm?.id != item.id) return
        val request = Glide.with(fragment).load(resolvedBackdrop)
            .listener(BackdropRequestListener(fragment.posterImage))
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .centerCrop()
            .priority(Priority.HIGH)
            .placeholder(R.drawable.bg_channel_item)
            .error(R.drawable.bg_channel_item)
        val context = fragment.context
        // A null context, as when the fragment is detached, takes the path without animation.
        if (context != null && UiUtils.animationsEnabled(context)) {
            request.transition(DrawableTransitionOptions.withCrossFade(300))
                .into(fragment.posterImage)
        } else {
            request.dontAnimate()
                .into(fragment.posterImage)
        }
    }
}

// Animations are off when the system's animator duration scale is 0 (developer options or the
// accessibility setting that removes animations).
private fun UiUtils.Companion.animationsEnabled(context: android.content.Context): Boolean =
    android.provider.Settings.Global.getFloat(context.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f
