/*
 * Filters a film list inside a coroutine for the search screen and returns the films that pass,
 * sorted. Each film goes through, in order, a text match on its folded name, a category tag test,
 * a genre test, a minimum year and a minimum rating, and the first test that fails rejects it. All
 * filter values are captured when the lambda is built, and create copies them into a fresh
 * instance for each run. Cancellation is checked inside the loop and once more before sorting.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class SubtitleFilter extends SuspendLambda implements BinaryFunction {
    public final String $category;
    public final double $maxSize;
    public final int $minCount;
    public final String $query;
    public final String $quality;
    public final ModernSearchFragment $this_filterAndRankFilmFeed;
    public final String $trackName;
    public final String $source;
    public final List $films;

    public SubtitleFilter(List list, String query, ModernSearchFragment modernSearchFragment, String trackName, String category, String source, String quality, int minCount, double maxSize, Continuation continuation2) {
        super(2, continuation2);
        this.$films = list;
        this.$query = query;
        this.$this_filterAndRankFilmFeed = modernSearchFragment;
        this.$trackName = trackName;
        this.$category = category;
        this.$source = source;
        this.$quality = quality;
        this.$minCount = minCount;
        this.$maxSize = maxSize;
    }

    @Override // app.core.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation2) {
        return new SubtitleFilter(this.$films, this.$query, this.$this_filterAndRankFilmFeed, this.$trackName, this.$category, this.$source, this.$quality, this.$minCount, this.$maxSize, continuation2);
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // Runs on a new instance built for the given continuation, passing Unit as the resume
        // value.
        SubtitleFilter subtitleFilter = (SubtitleFilter) create((CoroutineScope) obj, (Continuation) obj2);
        return subtitleFilter.invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.core.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        CoroutineContext context = getContext();
        ArrayList arrayList = new ArrayList();
        Iterator it = this.$films.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int nextIndex = index + 1;
            // index only goes negative if the counter overflows past Integer.MAX_VALUE, and that
            // case is raised as an error before the item is cast.
            if (index < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            Film film = (Film) item;
            // check for cancellation every 64 items
            if (index % 64 == 0) {
                // Indices 0, 64, 128 and so on trigger the check; a cancelled job throws here, so
                // no partial list is returned.
                JobKt.ensureActive(context);
            }
            boolean z;
            check: {
                // The name test is skipped for an empty query; otherwise the folded name must
                // contain $trackName, not $query itself, with the third argument of contains set
                // to false.
                if (this.$query.length() > 0) {
                    String name = film.getName();
                    if (!StringUtils2.contains(this.$this_filterAndRankFilmFeed.foldSearchText(name), this.$trackName, false)) {
                        z = false;
                        break check;
                    }
                }
                String category = this.$category;
                // "ALL" skips this test and unknown categories pass. "OTHER" accepts a name tagged
                // (TRSUB) or one with neither (TR) nor (DE): "X (TRSUB)" fails under "TR", because
                // "(TRSUB)" does not contain "(TR)", but passes under "OTHER".
                if (!ObjectUtils.equal(category, "ALL")) {
                    boolean categoryMatches;
                    switch (category) {
                        case "DE":
                            categoryMatches = StringUtils2.contains(film.getName(), "(DE)", true);
                            break;
                        case "TR":
                            categoryMatches = StringUtils2.contains(film.getName(), "(TR)", true);
                            break;
                        case "OTHER":
                            categoryMatches = StringUtils2.contains(film.getName(), "(TRSUB)", true)
                                    || !(StringUtils2.contains(film.getName(), "(TR)", true) || StringUtils2.contains(film.getName(), "(DE)", true));
                            break;
                        default:
                            categoryMatches = true;
                            break;
                    }
                    if (!categoryMatches) {
                        z = false;
                        break check;
                    }
                }
                String source = this.$source;
                // "ALL" skips the genre test; otherwise GenreNormalizer decides whether the film's
                // genre key matches $source.
                if (!ObjectUtils.equal(source, "ALL")) {
                    String genre = film.getGenre();
                    String genreKey = "";
                    // A null genre, or one with no known genre in it, is matched as the empty string.
                    if (genre != null && GenreNormalizer.hasGenres(genre)) {
                        genreKey = genre;
                    }
                    if (!GenreNormalizer.matchesGenre(source, genreKey)) {
                        z = false;
                        break check;
                    }
                }
                // A year that does not parse counts as 0, so such films fail whenever $minCount is
                // above 0; with $minCount 2010, a year of "2008" gives 2008 < 2010 and the film is
                // rejected.
                if (!ObjectUtils.equal(this.$quality, "ALL")) {
                    Integer year = ParseUtils.parseYear(film.getYear());
                    if ((year != null ? year.intValue() : 0) < this.$minCount) {
                        z = false;
                        break check;
                    }
                }
                // The rating must be at least $maxSize: with $maxSize 7.0, a rating of "6.5" is
                // rejected and "7.0" is kept.
                z = !(ParseUtils.parseRating(film.getRating()) < this.$maxSize);
            }
            if (z) {
                // The original element is added, so the result holds the same objects as $films,
                // in their input order until the sort.
                arrayList.add(item);
            }
            index = nextIndex;
        }
        // This last check means a job cancelled after the final 64-item check is not sorted and
        // returns nothing.
        JobKt.ensureActive(context);
        // Returns the matched films ordered by a SortComparator2 built with 23.
        return ListUtils.sortedWith(arrayList, new SortComparator2(23));
    }
}
