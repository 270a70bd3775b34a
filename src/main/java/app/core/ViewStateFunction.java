/*
 * Implements a one-argument Kotlin function over DashboardFragment state, with the kind fixed at
 * construction. Some kinds merge incoming maps into the fragment's caches, then refresh the
 * dashboard and return Unit. The others answer Boolean questions: whether a category list is
 * present, or whether a category index resolves to an id that is known and not blocked. The
 * WatchedSeries kind reuses the index check with the series id.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.os.SystemClock;

import com.renmerix.mooda.tv.utils.WatchedSeries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Single-argument function over DashboardFragment state; kind selects the behaviour.
 */
public final class ViewStateFunction extends Lambda implements ValueFunction {

    public final int kind;
    public final DashboardFragment fragment;

    public ViewStateFunction(DashboardFragment fragment, int kind) {
        // Arity 1 tells the Kotlin runtime this is a one-parameter function.
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p) {
        // Kinds 5 and 6 both run the movie check, and 7 and 8 both run the series check. Any other
        // kind expects a WatchedSeries.
        switch (kind) {
            case 0: return invokeType0((Map) p);
            case 1: return invokeType1((Map) p);
            case 2: return invokePairCheck((SelectedItem) p);
            case 3: return invokePutAllRefresh((Map) p);
            case 4: return invokePutAllSyncMap((Map) p);
            // The argument must be a Number, and intValue truncates any fraction.
            case 5: return invokeGetterAtIndex(((Number) p).intValue(), true);
            case 6: return invokeGetterAtIndex(((Number) p).intValue(), true);
            case 7: return invokeGetterAtIndex(((Number) p).intValue(), false);
            case 8: return invokeGetterAtIndex(((Number) p).intValue(), false);
            default: return invokeWatchedSeries((WatchedSeries) p);
        }
    }

    private Object invokeType0(Map p) {
        DashboardFragment fragment = this.fragment;
        // Incoming entries overwrite any existing entries with the same keys before the refresh.
        fragment.selectedItems.putAll((Map) p);
        fragment.refreshDashboard();
        return Unit.INSTANCE;
    }

    private Object invokeType1(Map p) {
        DashboardFragment fragment = this.fragment;
        fragment.cardCache.putAll((Map) p);
        fragment.refreshDashboard();
        return Unit.INSTANCE;
    }

    private Object invokePairCheck(SelectedItem p) {
        DashboardFragment fragment = this.fragment;
        // The value "movie" checks movie categories, and any other value checks series categories.
        // The result is true when that field is non-null.
        return ObjectUtils.equal((String) p.second, "movie")
                ? (fragment.movieCategories != null)
                : (this.fragment.seriesCategories != null);
    }

    private Object invokePutAllRefresh(Map p) {
        DashboardFragment fragment = this.fragment;
        fragment.channelDetails.putAll((Map) p);
        Map map = this.fragment.defaultMovieIds;
        // Every value must be a Film. Its category id is stored under the same key, keeping the
        // input order, and merged in a single putAll.
        Map tempMap = new LinkedHashMap(MapCapacityUtil.mapCapacity(p.size()));
        for (Object y : p.entrySet()) {
            Map.Entry entry = (Map.Entry) y;
            // A value that is not a Film throws ClassCastException.
            tempMap.put(entry.getKey(), ((Film) entry.getValue()).getCategoryId());
        }
        map.putAll(tempMap);
        map.size();
        this.fragment.cacheMap.size();
        SystemClock.elapsedRealtime();
        this.fragment.refreshDashboard();
        return Unit.INSTANCE;
    }

    private Object invokePutAllSyncMap(Map p) {
        DashboardFragment fragment = this.fragment;
        fragment.cardCache.putAll((Map) p);
        Map map = this.fragment.cacheMap;
        Map tempMap = new LinkedHashMap(MapCapacityUtil.mapCapacity(p.size()));
        for (Object y : p.entrySet()) {
            Map.Entry entry = (Map.Entry) y;
            // The series variant writes each Series' category id into cacheMap, keyed the same
            // way.
            tempMap.put(entry.getKey(), ((Series) entry.getValue()).getCategoryId());
        }
        map.putAll(tempMap);
        this.fragment.defaultMovieIds.size();
        map.size();
        SystemClock.elapsedRealtime();
        this.fragment.refreshDashboard();
        return Unit.INSTANCE;
    }

    /**
     * This returns true only for a non-blank string at the index that is in the known ids and not
     * in the blocked ids. For example, index 3 maps to "12" and movieIds holds "12": the result is
     * true, and false once "12" is blocked.
     */
    private Object invokeGetterAtIndex(int index, boolean isMovie) {
        DashboardFragment fragment = this.fragment;
        Map sourceMap = isMovie ? fragment.activeMovieCategories() : fragment.activeSeriesCategories();
        Set<?> idSet = isMovie ? fragment.movieIds : fragment.seriesIds;
        Set<?> favoritesSet = isMovie ? fragment.blockedMovieIds : fragment.blockedSeries;
        // The lookup uses a boxed Integer key, so only Integer-keyed entries match. A value that
        // is not a String throws ClassCastException.
        String idStr = sourceMap != null ? (String) sourceMap.get(index) : null;
        boolean valid = idStr != null && !kotlin.text.StringsKt.isBlank(idStr);
        return valid
                && idSet.contains(idStr)
                && !favoritesSet.contains(idStr);
    }

    private Object invokeWatchedSeries(WatchedSeries ww) {
        // A series that is not significantly watched gives false without any lookup. Otherwise its
        // series id serves as the index into the active series categories.
        if (!ww.isSignificantlyWatched()) return false;
        return invokeGetterAtIndex(ww.getSeries().getSeriesId(), false);
    }
}
