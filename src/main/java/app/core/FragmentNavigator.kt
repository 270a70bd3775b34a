package app.core

import android.util.TypedValue

/**
 * The TV sizes of the series search screen, taken from the screen size (DimensionRange): the form
 * (search bar, filters, keyboard, results) and the details card.
 */
object FragmentNavigator {
    @JvmStatic
    fun themeAndStyleForTv(scaler: DimensionRange, form: FormViews) {
        val pad = scaler.width(0.02f, 8f)
        form.searchUIContainer.setPadding(pad, pad, pad, pad)
        form.resultsRecyclerView.setPadding(pad, 0, pad, 0)
        form.resultsRecyclerView.clipToPadding = false
        listOf(form.langSelector, form.genreSelector, form.yearSelector, form.ratingSelector).forEach { selector ->
            selector.layoutParams = selector.layoutParams.apply { height = scaler.height(0.06f, 32f) }
        }
    }

    @JvmStatic
    fun applyCardLayout(scaler: DimensionRange, views: DetailViews) {
        views.filmTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaler.textSize(0.045f, 18f, 30f))
        views.filmDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaler.textSize(0.028f, 12f, 18f))
        views.filmWallpaper.layoutParams = views.filmWallpaper.layoutParams.apply { width = scaler.width(0.5f) }
        views.trailerContainer.layoutParams = views.trailerContainer.layoutParams.apply { width = scaler.width(0.5f) }
    }
}
