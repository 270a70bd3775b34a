package app.core;

import android.content.Context;

/**
 * The work of a film selection in the grid, posted by ModernVodFragment.onItemSelected to run
 * 50 ms after the selection settles: it binds the film's details (when the film changed or a
 * refresh is forced) and, for a selection made in the grid, schedules the film's preview.
 */
public final class MenuHelper implements Runnable {
    public final ModernVodFragment fragment;
    public final Film film;
    public final Film previous;
    public final String categoryId;
    public final boolean changed;
    public final boolean fromGrid;
    public final BooleanHolder forceRefresh;
    public final boolean stableGridSelection;

    public MenuHelper(ModernVodFragment fragment, Film film, Film previous, String categoryId, boolean changed, boolean fromGrid, BooleanHolder forceRefresh, boolean stableGridSelection) {
        this.fragment = fragment;
        this.film = film;
        this.previous = previous;
        this.categoryId = categoryId;
        this.changed = changed;
        this.fromGrid = fromGrid;
        this.forceRefresh = forceRefresh;
        this.stableGridSelection = stableGridSelection;
    }

    @Override
    public final void run() {
        ModernVodFragment f = this.fragment;
        if (f.listener == this) {
            f.listener = null;
        }
        // A newer selection replaces this one, and a fragment without a view shows nothing.
        if (!f.isAdded() || f.getView() == null || f.currentFilm2 != this.film) {
            return;
        }
        if (this.changed || this.forceRefresh.value) {
            f.currentCategoryKey = this.categoryId;
            f.updateFilmDetails(this.film);
            f.saveFilmPosition(this.film, this.categoryId);
        }
        if (f.detailsVisible) {
            f.updateFavoriteButton();
            f.updateRecentButton();
        }
        Context context = f.getContext();
        boolean glossy = context != null && AppHelper.isGlossyTvMode(context);
        // In glossy TV mode only a selection with focus inside the grid starts a preview.
        if (this.fromGrid && (!glossy || this.stableGridSelection) && !f.detailsExpanded) {
            f.trailerAllowed = true;
            f.loadFilmDetails(this.film);
        }
    }
}
