/*
 * Function that tests one film or series against a language filter. It passes the item's name and
 * category id, together with the stored map and key, to DashboardFragment.matchesLanguage and
 * returns that result. Kind 0 expects a Film and any other kind a Series, and the argument is cast
 * without checking.
 */
package app.core;

import java.util.Map;

public final class FilterMapper extends kotlin.jvm.internal.Lambda implements ValueFunction {

    public final int kind;

    public final DashboardFragment owner;

    public final Map map;

    public final String key;

    public FilterMapper(DashboardFragment dashboardFragment, Map map, String str, int i) {
        // The arity of 1 matches the single argument that invoke accepts.
        super(1);
        this.kind = i;
        this.owner = dashboardFragment;
        this.map = map;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        DashboardFragment dashboardFragment = this.owner;
        switch (this.kind) {
            case 0:
                Film film = (Film) obj;
                String filmName = film.getName();
                String filmCategoryId = film.getCategoryId();
                dashboardFragment.getClass();
                // The map and key are the values fixed at construction, so each call tests a
                // different item against the same filter.
                return DashboardFragment.matchesLanguage(filmName, filmCategoryId, this.map, this.key);
            default:
                Series series = (Series) obj;
                String seriesName = series.getName();
                String seriesCategoryId = series.getCategoryId();
                dashboardFragment.getClass();
                return DashboardFragment.matchesLanguage(seriesName, seriesCategoryId, this.map, this.key);
        }
    }
}
