/*
 * Loads card details for a hero item and writes its subtitle and description into the view holder.
 * Each view is hidden when its text is blank. Nothing is written if the load returns null.
 */
package app.core

import android.view.View
import app.core.StringUtils2.truncate

class ViewBindingTask(
    private val repository: DashboardFragment,
    private val request: MediaItem2,
    private val binding: HeroViewHolder
) {
    suspend fun run() {
        val details = repository.loadCardData(request) ?: return
        // The holder may have been rebound to another item during the suspend load, so stale
        // details are dropped.
        if (binding.currentItem?.id == request.id && repository.isAdded) {
            binding.subtitleText.text = repository.buildMetaLine(request, details)
            binding.subtitleText.visibility =
                if (binding.subtitleText.text.isNullOrBlank()) View.GONE else View.VISIBLE
            // A blank or null plot becomes an empty string and hides the view. Otherwise the plot
            // is cut by truncate with a limit of 210.
            binding.descriptionText.text = details.plot?.takeIf { it.isNotBlank() }
                ?.let { truncate(210, it) }
                .orEmpty()
            binding.descriptionText.visibility =
                if (binding.descriptionText.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
