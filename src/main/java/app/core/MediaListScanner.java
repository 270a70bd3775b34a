/*
 * Runs as a two-argument Kotlin suspend lambda that scans a list of Series and reports whether
 * genre or year data is missing. invoke makes a fresh copy over the same list through create and
 * runs invokeSuspend with Unit. The scan tracks two flags, each set by the first entry that has a
 * genre or a parseable release year, and returns false only when both were found, possibly on
 * different entries.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class MediaListScanner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List list;

    public MediaListScanner(List list, Continuation continuation) {
        super(2, continuation);
        this.list = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaListScanner(this.list, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MediaListScanner scanner = (MediaListScanner) create((CoroutineScope) obj, (Continuation) obj2);
        Unit finalUnit = Unit.INSTANCE;
        return scanner.invokeSuspend(finalUnit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z = true;
        TvHelpers.throwUnchecked(obj);
        Iterator it = this.list.iterator();
        int i = 0;
        boolean hasGenre = false;
        boolean hasYear = false;
        while (it.hasNext()) {
            Object entry = it.next();
            int i2 = i + 1;
            // The index goes negative only after int overflow, in which case
            // ArrayUtils.throwCountOverflow is called before anything else.
            if (i < 0) {
                ArrayUtils.throwCountOverflow();
                throw null;
            }
            Series series = (Series) entry;
            // Checks for cancellation every 512 entries, at indices 0, 512, 1024 and so on, so
            // cancelling the job stops a long scan.
            if (i % 512 == 0) {
                JobKt.ensureActive(getContext());
            }
            // Once a flag is true its lookup is skipped for the remaining entries.
            if (!hasGenre) {
                String genre = series.getGenre();
                hasGenre = genre != null && GenreNormalizer.hasGenres(genre);
            }
            if (!hasYear) {
                Pattern2 datePattern = ParseUtils.datePattern;
                hasYear = ParseUtils.parseYear(series.getReleaseDate()) != null;
            }
            i = i2;
        }
        // Example: one entry with a genre and another with a parseable year gives false; if either
        // is never found the result is true, as it also is for an empty list.
        return Boolean.valueOf(hasGenre && hasYear ? false : z);
    }
}
