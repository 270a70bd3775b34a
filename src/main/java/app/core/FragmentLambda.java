/*
 * One function class holds several single-argument callbacks for a ModernVodFragment, chosen by
 * kind. They look up a view by id, reset the category flag and refresh search history, reload
 * category items, and show or update a movie. Each branch casts its argument to the type its
 * caller must pass, and every branch except the view lookup returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class FragmentLambda extends Lambda implements ValueFunction {

    public final int kind;

    public final ModernVodFragment owner;

    public FragmentLambda(ModernVodFragment modernVodFragment, int i) {
        super(1);
        this.kind = i;
        this.owner = modernVodFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        ModernVodFragment modernVodFragment = this.owner;
        switch (this.kind) {
            case 0:
                // The argument is a view id; the result is null while the fragment has no view,
                // for example before its view is created or after it is destroyed.
                int intValue = ((Number) obj).intValue();
                View view = modernVodFragment.getView();
                if (view != null) {
                    return view.findViewById(intValue);
                }
                return null;
            case 1:
                modernVodFragment.categoryFlag = false;
                // The history is refreshed only when the fragment has loaded and a search screen
                // is present; otherwise this branch only clears the flag.
                if (modernVodFragment.hasLoaded) {
                    SearchScreen searchScreen = modernVodFragment.currentSeries;
                    if (searchScreen != null) {
                        searchScreen.refreshHistory();
                    }
                }
                return unit;
            case 2:
                String str = (String) obj;
                modernVodFragment.loadCategoryItems(str, false);
                return unit;
            case 3:
                VodSearchFilters vodSearchFilters = (VodSearchFilters) obj;
                SearchScreen searchScreen2 = modernVodFragment.currentSeries;
                // Reloads the search for the current query, or "" when there is none.
                String categoryId = searchScreen2 != null ? searchScreen2.query : null;
                // An absent query becomes "", so loadCategoryItems never receives null from this
                // branch.
                modernVodFragment.loadCategoryItems(categoryId == null ? "" : categoryId, false);
                return unit;
            case 4:
                Film film = (Film) obj;
                ModernVodFragment.showMovie(modernVodFragment, film);
                return unit;
            case 5:
                Film film2 = (Film) obj;
                // The movie's row is updated using the fragment's currently selected category.
                ModernVodFragment.updateMovieRow(modernVodFragment, film2, modernVodFragment.selectedCategory, 4);
                return unit;
            // Every kind above 5, as well as kind 4, shows the movie.
            default:
                Film film3 = (Film) obj;
                ModernVodFragment.showMovie(modernVodFragment, film3);
                return unit;
        }
    }
}
