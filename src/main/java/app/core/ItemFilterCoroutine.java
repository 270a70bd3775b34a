/*
 * Builds the filtered, sorted list of series for a SeriesSearchFragment as a suspendable
 * two-argument function. Each copy captures a query, a type filter, a genre filter, a year filter
 * and a rating filter. invoke makes a fresh copy for the given continuation and runs it at once.
 * invokeSuspend walks the fragment's defaultFilters and keeps only the series that pass all five
 * checks, then sorts them.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;

public final class ItemFilterCoroutine extends SuspendLambda implements BinaryFunction {
    public final SeriesSearchFragment fragment;
    public final String query;
    public final String typeFilter;
    public final String countryFilter;
    public final String categoryFilter;
    public final double minRating;

    public ItemFilterCoroutine(SeriesSearchFragment seriesSearchFragment, String str, String str2, String str3, String str4, double d, Continuation continuation) {
        super(2, continuation);
        this.fragment = seriesSearchFragment;
        this.query = str;
        this.typeFilter = str2;
        this.countryFilter = str3;
        this.categoryFilter = str4;
        this.minRating = d;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.categoryFilter;
        double d = this.minRating;
        SeriesSearchFragment seriesSearchFragment = this.fragment;
        return new ItemFilterCoroutine(seriesSearchFragment, this.query, this.typeFilter, this.countryFilter, str, d, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemFilterCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        Iterable<Series> iterable = this.fragment.defaultFilters;
        ArrayList arrayList = new ArrayList();
        for (Series series : iterable) {
            String name = series.getName();
            SeriesSearchFragment seriesSearchFragment = this.fragment;
            String str = this.query;
            String normalizeForSearch = seriesSearchFragment.normalizeForSearch(str);
            String normalizeForSearch2 = this.fragment.normalizeForSearch(name);
            // An empty query matches every series; otherwise the normalized name must contain the
            // normalized query.
            boolean z = str.length() == 0 ? true : StringUtils2.contains(normalizeForSearch2, normalizeForSearch, false);
            String str2 = this.typeFilter;
            boolean z2 = ObjectUtils.equal(str2, "ALL");
            if (!z2) {
                // Locale.ROOT keeps upper-casing independent of the device language, so the
                // markers below compare reliably.
                String upperCase = series.getName().toUpperCase(Locale.ROOT);
                if (ObjectUtils.equal(str2, "TR")) {
                    // For "TR" the name needs "(TR)" or "TR " somewhere, so "TR Drama" passes and
                    // "TRACTOR" does not.
                    z2 = StringUtils2.contains(upperCase, "(TR)", false) || StringUtils2.contains(upperCase, "TR ", false);
                } else {
                    // Only "DE" narrows the list; any other value lets every item through.
                    z2 = !ObjectUtils.equal(str2, "DE")
                            || StringUtils2.contains(upperCase, "(DE)", false) || StringUtils2.contains(upperCase, "DE ", false);
                }
            }
            // Despite its field name, this value is matched against the series genre.
            String str3 = this.countryFilter;
            boolean z4 = true;
            boolean z5;
            if (ObjectUtils.equal(str3, "ALL")) {
                z5 = true;
            } else {
                String genre = series.getGenre();
                if (genre != null) {
                    // A genre string that hasGenres rejects is treated like a missing one, so
                    // matchesGenre always receives a non-null string.
                    if (!GenreNormalizer.hasGenres(genre)) {
                        genre = null;
                    }
                    if (genre == null) {
                        genre = "";
                    }
                } else {
                    genre = "";
                }
                z5 = GenreNormalizer.matchesGenre(str3, genre);
            }
            String str4 = this.categoryFilter;
            if (!ObjectUtils.equal(str4, "ALL")) {
                // The category is read as a minimum release year: with "2015", a series from 2012
                // fails and one from 2016 passes.
                Integer parseYear = ParseUtils.parseYear(series.getReleaseDate());
                int intValue = parseYear != null ? parseYear.intValue() : 0;
                // A category that is not a number gives a minimum of 0, which lets every series
                // through. A missing or unparsable release year counts as 0 and fails any positive
                // minimum.
                Integer minYear = NumberParser.toIntOrNull(str4);
                z4 = intValue >= (minYear != null ? minYear.intValue() : 0);
            }
            double d = this.minRating;
            // A minimum rating of exactly 0 skips rating parsing and accepts every series.
            boolean z6 = d == 0.0d ? true : ParseUtils.parseRating(series.getRating()) >= d;
            if (z && z2 && z5 && z4 && z6) {
                arrayList.add(series);
            }
        }
        // Matches come back as a new sorted list, not in defaultFilters order.
        return ListUtils.sortedWith(arrayList, new SortComparator(4));
    }
}
