package app.core

/**
 * The spotlight's details step (DeferredTask2 kind 1, posted 330 ms after bindItem for a film or
 * series): loads the item's card details and, while the same bind is still shown, fills what
 * bindItem showed without them: the meta line, the season counts, the plot and director when the
 * details have them, and the trailer key the trailer job reads first (currentTag). An item that
 * brought no images of its own takes the details' backdrop as backdrop and poster.
 */
internal suspend fun DashboardFragment.updateProgramCache(item: MediaItem2, bind: Int, images: List<*>) {
    val details = loadCardData(item) ?: return
    // A newer bind (hideCount) or a paused screen drops the result.
    if (hideCount != bind || !isResumed) return
    currentTag = details.trailerKey?.takeIf { it.isNotBlank() }
    detailView?.text = buildMetaLine(item, details)
    bindSeasonInfo(item, details)
    details.plot?.takeIf { it.isNotBlank() }?.let { descriptionView?.text = StringUtils2.truncate(320, it) }
    details.director?.takeIf { it.isNotBlank() }?.let { setDirector(it) }
    val backdrop = details.backdrop?.takeIf { it.isNotBlank() }
    if (images.isEmpty() && backdrop != null) {
        updateBackdrop(backdrop, item.name)
        loadPoster(bind, backdrop)
    }
}
