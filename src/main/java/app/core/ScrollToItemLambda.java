/*
 * A no-argument Kotlin function whose behaviour is chosen by mode. Mode 0, set by the
 * five-argument constructor for a ModernSeriesFragment, finds the row of a series id in a category
 * list. It returns that row's view in a one-element list, or returns an empty list after asking
 * the recycler to scroll there. Modes 1 and 2, built by the six-argument constructor, return
 * whether the series or film focused at creation is still the one listed at the saved index of the
 * saved category, for the same root view.
 */
package app.core;

import kotlin.collections.EmptyList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ScrollToItemLambda extends Lambda implements Function0 {
    /**
     * 0 runs the series row lookup, 1 the series check, and any other value the film check.
     */
    public final int mode;
    public final Fragment target;
    public final String key;
    /**
     * In mode 0 this holds the index used when the series id is not found. In modes 1 and 2 it
     * holds the id of the focused series or film.
     */
    public final int fallbackPosition;
    /**
     * In mode 0 this is the RecyclerView that is searched. In modes 1 and 2 it is compared with
     * the fragment's current root view, so a check made for a replaced view yields false.
     */
    public final View recyclerView;
    /**
     * In mode 0 this holds the series id to find; in modes 1 and 2 it holds the index the item is
     * expected at.
     */
    public final int position;

    public ScrollToItemLambda(ModernSeriesFragment modernSeriesFragment, String key, int fallbackPosition, RecyclerView recyclerView, int position) {
        super(0);
        this.mode = 0;
        this.target = modernSeriesFragment;
        this.key = key;
        this.fallbackPosition = fallbackPosition;
        this.recyclerView = recyclerView;
        this.position = position;
    }

    // Mode 0 returns the row view to focus; modes 1 and 2 tell whether the focused series or film is still listed at the position.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ModernSeriesFragment modernSeriesFragment = (ModernSeriesFragment) this.target;
                ValueAnimator valueAnimator = modernSeriesFragment.fadeAnimator;
                List emptyList = EmptyList.INSTANCE;
                // While the fade animation runs, no row is offered and an empty list is returned.
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    return emptyList;
                }
                List list = (List) modernSeriesFragment.itemsByCategory.get(this.key);
                if (list == null) {
                    list = emptyList;
                }
                // Linear search for the first series whose id equals position, leaving its index
                // in i, or -1 when none matches.
                Iterator it = list.iterator();
                int i = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    }
                    if (((Series) it.next()).getSeriesId() == this.position) {
                        break;
                    }
                    i++;
                }
                Integer valueOf = i >= 0 ? Integer.valueOf(i) : null;
                // Without a match, the fallback index is capped at ArrayUtils.lastIndex of the
                // list. For example, fallback 5 with a last index of 2 gives 2, and any negative
                // result returns an empty list.
                int intValue = valueOf != null ? valueOf.intValue() : Math.min(this.fallbackPosition, ArrayUtils.lastIndex(list));
                if (intValue < 0) {
                    return emptyList;
                }
                RecyclerView recyclerView = (RecyclerView) this.recyclerView;
                // A row that is not laid out has no view holder. The recycler then scrolls to it
                // and the caller gets an empty list, so the view can only come from a later call.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(intValue);
                View view = holder != null ? holder.itemView : null;
                if (view != null) {
                    return Collections.singletonList(view);
                }
                recyclerView.scrollToPosition(intValue);
                return emptyList;
            case 1:
                ModernSeriesFragment modernSeriesFragment2 = (ModernSeriesFragment) this.target;
                Series series = null;
                boolean seriesMatches = false;
                // True only when every condition holds: the same root view, canPlay set, a current
                // series with the saved id, the same category, and that id still at the saved
                // index of the category's list.
                if (modernSeriesFragment2.getView() == this.recyclerView && modernSeriesFragment2.canPlay && (series = modernSeriesFragment2.currentItem2) != null && series.getSeriesId() == this.fallbackPosition) {
                    String seriesCategory = modernSeriesFragment2.category;
                    String seriesKey = this.key;
                    if (ObjectUtils.equal(seriesCategory, seriesKey)) {
                        List seriesList = (List) modernSeriesFragment2.itemsByCategory.get(seriesKey);
                        Series listedSeries = seriesList != null ? (Series) ListUtils.getOrNull(this.position, seriesList) : null;
                        if (listedSeries != null && listedSeries.getSeriesId() == this.fallbackPosition) {
                            seriesMatches = true;
                        }
                    }
                }
                return Boolean.valueOf(seriesMatches);
            default:
                ModernVodFragment modernVodFragment = (ModernVodFragment) this.target;
                Film film = null;
                boolean filmMatches = false;
                // The film check mirrors the series check, using gridFocused, currentFilm2,
                // selectedCategory and filmsByCategory.
                if (modernVodFragment.getView() == this.recyclerView && modernVodFragment.gridFocused && (film = modernVodFragment.currentFilm2) != null && film.getId() == this.fallbackPosition) {
                    String filmCategory = modernVodFragment.selectedCategory;
                    String filmKey = this.key;
                    if (ObjectUtils.equal(filmCategory, filmKey)) {
                        List filmList = (List) modernVodFragment.filmsByCategory.get(filmKey);
                        Film listedFilm = filmList != null ? (Film) ListUtils.getOrNull(this.position, filmList) : null;
                        if (listedFilm != null && listedFilm.getId() == this.fallbackPosition) {
                            filmMatches = true;
                        }
                    }
                }
                return Boolean.valueOf(filmMatches);
        }
    }

    /**
     * Mode is passed in here, while the five-argument constructor always sets 0.
     */
    public ScrollToItemLambda(Fragment fragment, View recyclerView, int fallbackPosition, String key, int position, int mode) {
        super(0);
        this.mode = mode;
        this.target = fragment;
        this.recyclerView = recyclerView;
        this.fallbackPosition = fallbackPosition;
        this.key = key;
        this.position = position;
    }
}
