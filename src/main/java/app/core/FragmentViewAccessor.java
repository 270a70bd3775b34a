/*
 * One Function0 class whose kind, fixed at construction, chooses one of nineteen behaviours on a
 * ModernVodFragment. Some kinds return a view or field of the fragment, and the rest call fragment
 * actions and return Unit. Kinds 0 to 18 each have a case, and any other kind falls through to
 * focusing the current category film. Only the fragment and kind are held, so each invoke reads
 * the fragment's fields at the time of the call, not at construction.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Button;

import java.util.Collection;
import java.util.Collections;

import kotlinx.coroutines.Job;

public final class FragmentViewAccessor
extends Lambda
implements Function0 {
    public final int kind;
    public final ModernVodFragment fragment;

    public FragmentViewAccessor(ModernVodFragment modernVodFragment, int kind) {
        super(0);
        this.fragment = modernVodFragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Each case returns directly, so the code after the switch runs only for kinds outside 0
        // to 18.
        switch (this.kind) {
            case 0: {
                return this.fragment.titleView;
            }
            case 1: {
                return this.fragment.ambilightGlow;
            }
            case 2: {
                return this.fragment.actionsLayout;
            }
            case 3: {
                // Kind 3 returns the same titleView as kind 0.
                return this.fragment.titleView;
            }
            case 4: {
                ModernVodFragment modernVodFragment = this.fragment;
                // A missing fadeAnimator, or one that is not running, gives a one-item list
                // holding trailerButton. A running animator gives an empty list.
                ValueAnimator valueAnimator = modernVodFragment.fadeAnimator;
                if (valueAnimator != null) {
                    if (!valueAnimator.isRunning()) return Collections.singletonList(this.fragment.trailerButton);
                    return Collections.emptyList();
                }
                return Collections.singletonList(this.fragment.trailerButton);
            }
            case 5: {
                Button button = this.fragment.playButton;
                // Yields null when playButton is null or not currently shown.
                return button != null && button.isShown() ? button : null;
            }
            case 6: {
                SearchScreen searchScreen = this.fragment.currentSeries;
                // When currentSeries is null, nothing is restored, but Unit is still returned.
                if (searchScreen != null) {
                    searchScreen.restoreKeypad();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                return this.fragment.durationView2;
            }
            case 8: {
                this.fragment.setDetailsOpen(true);
                return Unit.INSTANCE;
            }
            case 9: {
                this.fragment.setHeroExpanded(true);
                return Unit.INSTANCE;
            }
            case 10: {
                ModernVodFragment modernVodFragment = this.fragment;
                // Favorites are refreshed and the button is updated only when the fragment is
                // added and has a view.
                if (!modernVodFragment.isAdded()) return Unit.INSTANCE;
                if (modernVodFragment.getView() == null) return Unit.INSTANCE;
                modernVodFragment.refreshFavorites();
                modernVodFragment.updateFavoriteButton();
                return Unit.INSTANCE;
            }
            case 11: {
                ModernVodFragment modernVodFragment = this.fragment;
                View view = modernVodFragment.getView();
                if (view == null) return Unit.INSTANCE;
                // Continues only when the view exists, hasLoaded is true, the selected category is
                // "glossy_search" and the view is active. If any check fails, the case returns
                // without changing anything.
                if (!modernVodFragment.hasLoaded) return Unit.INSTANCE;
                if (!ObjectUtils.equal(modernVodFragment.selectedCategory, "glossy_search")) return Unit.INSTANCE;
                if (!modernVodFragment.isViewActive(view)) return Unit.INSTANCE;
                Job job = modernVodFragment.prefetchJob;
                // While the prefetch job is still active, the category list is shown instead of
                // search results.
                if (job != null && job.isActive()) {
                    modernVodFragment.showCategoryList();
                } else {
                    Collection collection = (Collection)modernVodFragment.filmsByCategory.get("glossy_search");
                    // Missing or empty "glossy_search" results also show the category list.
                    // Otherwise details are opened and focus goes to the film at index 0.
                    if (collection == null || collection.isEmpty()) {
                        modernVodFragment.showCategoryList();
                    } else {
                        modernVodFragment.setDetailsOpen(true);
                        modernVodFragment.focusFilmAt(0);
                    }
                }
                return Unit.INSTANCE;
            }
            case 12: {
                this.fragment.updateLayout();
                return Unit.INSTANCE;
            }
            case 13: {
                return this.fragment.filmList;
            }
            case 14: {
                this.fragment.resetSearch();
                // Kind 14 resets the search and then calls throttledRefresh, while kind 15 only
                // resets it.
                ModernVodFragment.throttledRefresh(this.fragment);
                return Unit.INSTANCE;
            }
            case 15: {
                this.fragment.resetSearch();
                return Unit.INSTANCE;
            }
            case 16: {
                this.fragment.adapterAttached = true;
                return Unit.INSTANCE;
            }
            case 17: {
                // Kind 17 does nothing while the grid is focused or when currentFilm2 is null.
                if (this.fragment.gridFocused) return Unit.INSTANCE;
                Film film = this.fragment.currentFilm2;
                if (film == null) return Unit.INSTANCE;
                ModernVodFragment.showMovie(this.fragment, film);
                return Unit.INSTANCE;
            }
            case 18: {
                return this.fragment.detailsVisible;
            }
            default: 
        }
        // Default path for any unmatched kind.
        this.fragment.focusCurrentCategoryFilm();
        return Unit.INSTANCE;
    }
}
