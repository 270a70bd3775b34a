/*
 * One-argument callback for ModernSeriesFragment, where caseIndex picks the action: looking up a
 * view by id, running the search through loadShelf for a query or the panel's current query,
 * binding a series, opening a category by id, or selecting a series. Index 1 and any index outside
 * the listed cases go to the default branch, which binds the same way as index 4. p1 is cast to
 * the type each case expects, so a wrong argument type fails with ClassCastException.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class ViewLambdaDispatch extends Lambda implements ValueFunction {

    public ViewLambdaDispatch(ModernSeriesFragment owner, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (caseIndex) {
            case 0: {
                int identifier = ((Number) p1).intValue();
                View view = owner.getView();
                // Gives null while the fragment has no view.
                return view != null ? view.findViewById(identifier) : null;
            }
            case 2: {
                // The search panel's query: the glossy search runs it (loadShelf).
                String key = (String) p1;
                owner.loadShelf(key, false);
                return Unit.INSTANCE;
            }
            case 3: {
                // The search panel's filters changed: the glossy search runs again on its query
                SearchScreen panel = owner.searchPanel;
                // With no search panel the search runs on an empty query.
                owner.loadShelf(panel != null ? panel.query : "", false);
                return Unit.INSTANCE;
            }
            case 4: {
                Series item = (Series) p1;
                ModernSeriesFragment.bindMediaItem(owner, item);
                return Unit.INSTANCE;
            }
            case 5: {
                String key = (String) p1;
                // The three built-in shelf keys and any id that matches no category do nothing;
                // the loop stops at the first matching category.
                if (!key.equals("recently_added_week") && !key.equals("recently_watched") && !key.equals("favorites")) {
                    for (Object categoryItem : owner.categories) {
                        if (ObjectUtils.equal(((Category) categoryItem).getId(), key)) {
                            Category category = (Category) categoryItem;
                            if (category != null) {
                                owner.loadShelfItems(category);
                            }
                            return Unit.INSTANCE;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Series series = (Series) p1;
                // The fragment's current category is preferred, and the series' own category is
                // used only when none is set.
                String value2 = owner.category;
                if (value2 == null) {
                    value2 = series.getCategoryId();
                }
                owner.onSeriesSelected(series, value2, true);
                return Unit.INSTANCE;
            }
            default: {
                Series item = (Series) p1;
                ModernSeriesFragment.bindMediaItem(owner, item);
                return Unit.INSTANCE;
            }
        }
    }

    public final ModernSeriesFragment owner;
    public final int caseIndex;

}
