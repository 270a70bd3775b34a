/*
 * Updates a fragment's visible details for the item passed in, choosing the fragment type and
 * argument layout by the integer kind fixed at construction. Kind 0 drives the search screen's
 * details panel: it replaces a delayed action, lays out the result list, fills the text and poster
 * views, records the shown film and starts a description load. Kinds 1 and 2 fill the hero area of
 * the film screen and the series search panel. Any other kind toggles a view on the settings
 * screen. Two private extensions derive a film's quality label and year from its own fields.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

/**
 * Two-argument callback shared by several fragments; [kind] selects which fragment's views are updated.
 */
class VodUiUpdater(
    val fragment: Fragment,
    val kind: Int
) : BinaryFunction {

    /**
     * Each branch casts the fragment and both arguments to fixed types, so a mismatched kind or
     * argument type throws ClassCastException. The result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val film = p1 as Film
                val index = (p2 as Number).toInt()
                val frag = fragment as ModernSearchFragment
                // Calling again with the same film while the details are showing changes nothing,
                // because currentFilm and detailsVisible are set further down.
                if (film != frag.currentFilm || !frag.detailsVisible) {
                    if (frag.isPhoneLayout()) {
                        frag.hasPendingShow = true
                    }
                    val runnable = frag.actionHandler
                    val handler = frag.postHandler
                    // Removing the earlier callback first leaves only the newest ViewAction queued
                    // on the handler.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable)
                    }
                    frag.pendingFilm = film
                    val dispatchRunnable = ViewAction(26, frag, film)
                    frag.actionHandler = dispatchRunnable
                    handler.postDelayed(dispatchRunnable, 15000L)
                    frag.detailsContainer!!.visibility = android.view.View.VISIBLE
                    frag.fadeOutSearchPanel()
                    if (frag.isPhoneLayout()) {
                        // The computed height goes to a DispatchTask that is posted on the result
                        // list, and only when the fragment still has a view.
                        val dim = DimensionRange(11, frag.requireContext(), frag.view).height(0.43f, 140f)
                        if (frag.isPhoneLayout()) {
                            val view = frag.view
                            if (view != null) {
                                frag.resultsRecycler!!.post(DispatchTask(frag, view, dim, 6))
                            }
                        }
                    } else {
                        // The layout params are assigned back only when the BELOW rule or the
                        // margin actually changed, which avoids a needless layout request. At a
                        // density of 2.0 the target top margin is 280 × 2.0 = 560 px.
                        val params = frag.resultsRecycler!!.layoutParams as android.widget.RelativeLayout.LayoutParams
                        val targetTop = (280f * frag.resources.displayMetrics.density).toInt()
                        var update = false
                        if (params.rules[android.widget.RelativeLayout.BELOW] != 0) {
                            params.removeRule(android.widget.RelativeLayout.BELOW)
                            update = true
                        }
                        if (params.topMargin != targetTop) {
                            params.topMargin = targetTop
                            update = true
                        }
                        if (update) {
                            frag.resultsRecycler!!.layoutParams = params
                        }
                    }
                    frag.detailsContainer!!.bringToFront()
                    frag.detailsContainer!!.elevation = 50f
                    frag.detailsContainer!!.bringToFront()
                    frag.detailsContainer!!.elevation = 50f
                    
                    // The index is zero-based, so index 0 in a 10-film list shows "1 / 10". The
                    // text is only set when it differs.
                    val newPosition = "${index + 1} / ${frag.filmList.size}"
                    if (frag.positionText!!.text.toString() != newPosition) {
                        frag.positionText!!.text = newPosition
                    }
                    frag.detailsContainer!!.alpha = 0f
                    frag.detailsContainer!!.animate().alpha(1f).setDuration(150L).start()
                    
                    val title = film.name
                    // The replacements ignore case, so both "4k" and "4K" become " 4K". A null or
                    // empty name shows as empty text.
                    frag.titleView!!.text = if (!title.isNullOrEmpty()) {
                        title
                            .replace("(TR)", " \uD83C\uDDF9\uD83C\uDDF7", true)
                            .replace("(DE)", " \uD83C\uDDE9\uD83C\uDDEA", true)
                            .replace("(TRSUB)", " \uD83C\uDDF9\uD83C\uDDF7 ALTYAZI", true)
                            .replace("4k", " 4K", true)
                            .replace("ü", "ü", true)
                            .replace("ö", "ö", true)
                            .replace("ç", "ç", true)
                            .replace("ğ", "ğ", true)
                            .replace("ş", "ş", true)
                            .replace("ı", "ı", true)
                            .replace("Ö", "Ö", true)
                            .replace("Ü", "Ü", true)
                            .replace("Ç", "Ç", true)
                            .replace("İ", "İ", true)
                            .replace("Ş", "Ş", true)
                            .replace("Ğ", "Ğ", true)
                    } else {
                        ""
                    }
                    val rating = film.rating
                    frag.ratingView!!.text = if (!rating.isNullOrEmpty()) {
                        "⭐ " + ModernSearchFragment.extractDigits(rating)
                    } else {
                        ""
                    }
                    // The quality comes from the film's title tags (see the quality extension
                    // below), and is empty when there is no tag.
                    frag.qualityView!!.text = film.quality?.uppercase() ?: ""
                    frag.genreView!!.text = film.genre ?: ""
                    frag.releaseYearView!!.text = film.releaseYear ?: ""
                    // A missing plot falls back to a string resource rather than to empty text.
                    frag.descriptionView!!.text = film.plot ?: frag.getString(R.string.no_description_available)
                    
                    val cover = film.posterUrl
                    // With no poster URL the wallpaper view is left as it was, so it can still
                    // show the previous film's image.
                    if (!cover.isNullOrEmpty()) {
                        com.bumptech.glide.Glide.with(frag)
                            .load(film.posterUrl)
                            .centerCrop()
                            .into(frag.wallpaperView!!)
                    }
                    frag.updateFavoriteButton()
                    frag.currentFilm = film
                    frag.detailsVisible = true
                    frag.actionButtons!!.visibility = android.view.View.GONE
                    frag.detailsContainer!!.alpha = 1f
                    frag.trailerContainer!!.visibility = android.view.View.GONE
                    val filmId = film.id
                    // Cancelling the earlier job stops a description load for a film that is no
                    // longer shown.
                    frag.refreshJob?.cancel()
                    // If the fragment has no view lifecycle owner at this point, no description
                    // load is started.
                    val owner = frag.viewLifecycleOwnerLiveData.value
                    if (owner != null) {
                        frag.refreshJob = owner.lifecycleScope.launch {
                            DescriptionLoader(frag, filmId).load()
                        }
                    }
                }
            }
            1 -> {
                // Unlike kinds 0 and 2, the index comes first here and the film second.
                val index = p1 as Number
                val film = p2 as Film
                val frag = fragment as VodFragment
                frag.heroTitle!!.text = film.name
                // A missing quality shows as empty text. A missing rating shows
                // "N/A".
                frag.heroMeta!!.text = "${film.quality?.uppercase() ?: ""} • ${film.rating ?: "N/A"} ★"
                frag.heroDescription!!.text = film.plot ?: "Film açıklaması bulunamadı"
                val poster = film.posterUrl
                if (!poster.isNullOrEmpty()) {
                    com.bumptech.glide.Glide.with(frag)
                        .load(film.posterUrl)
                        .into(frag.heroImage!!)
                }
            }
            2 -> {
                val film = p1 as Series
                val indexPlusOne = (p2 as Number).toInt() + 1
                val frag = fragment as SeriesSearchFragment
                // There are no spaces around the slash here, so index 4 of 12 series shows "5/12".
                frag.itemPositionText!!.text = "$indexPlusOne/${frag.filterList.size}"
                frag.pendingFilm = film
                frag.titleView!!.text = film.name
                frag.ratingView!!.text = "⭐ ${film.rating ?: "N/A"}"
                frag.genreView!!.text = film.genre ?: ""
                // Only the first four characters of the date are kept, so "2019-05-01" shows
                // "2019".
                frag.releaseYearView!!.text = film.releaseDate?.take(4) ?: ""
                frag.descriptionView!!.text = film.plot ?: ""
                val cover = film.cover
                if (!cover.isNullOrEmpty()) {
                    com.bumptech.glide.Glide.with(frag)
                        .load(cover)
                        .into(frag.wallpaperView!!)
                }
                // Selecting a series stops any trailer and hides its container, and the wallpaper
                // becomes visible again in its place.
                frag.stopTrailer()
                frag.trailerContainer!!.visibility = android.view.View.GONE
                frag.wallpaperView!!.visibility = android.view.View.VISIBLE
            }
            else -> {
                val image = p1 as android.view.View
                val visible = (p2 as Boolean)
                val frag = fragment as SettingsFragment
                // The visibility flag is applied to whatever container the fragment resolves for
                // the view. When that container is a different view, the passed view itself is
                // kept visible.
                val target = frag.resolveScrollContainer(image)
                target.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
                if (target !== image) {
                    image.visibility = android.view.View.VISIBLE
                }
            }
        }
        return Unit
    }
}

/** The film's picture quality as its title tags it (4K before HD), or null. */
private val Film.quality: String?
    get() = when {
        // 4K is tested before HD, so a title containing both is labelled "4K". Both tests ignore
        // case, so "hd" also matches.
        title.contains("4K", true) -> "4K"
        title.contains("HD", true) -> "HD"
        else -> null
    }

/** The film's release date, as the search screen shows it for the year. */
private val Film.releaseYear: String?
    get() = year
