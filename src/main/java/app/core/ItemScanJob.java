/*
 * Coroutine body that scans a list of Film items and returns Boolean true unless the list has at
 * least one film with recognized genres and at least one film with a parseable year. These two can
 * be different films, and an empty list yields true. Cancellation is checked every 512 items, so a
 * long scan stops soon after its job is cancelled.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class ItemScanJob extends SuspendLambda implements BinaryFunction {
    public final List items;

    public ItemScanJob(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ItemScanJob(this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemScanJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z;
        boolean z2;
        TvHelpers.throwUnchecked(obj);
        z = false;
        boolean z3 = false;
        z2 = false;
        int i = 0;
        for (Object obj2 : this.items) {
            int i2 = i + 1;
            if (i >= 0) {
                Film mainFilm = (Film) obj2;
                // Index 0 passes this test too, so cancellation is checked before the first item
                // and again at items 512, 1024 and so on.
                if (i % 512 == 0) {
                    JobKt.ensureActive(getContext());
                }
                // Once one film matches, the genre check is skipped for the rest of the list, and
                // the year check stops the same way.
                if (!z2) {
                    String genre = mainFilm.getGenre();
                    z2 = genre != null && GenreNormalizer.hasGenres(genre);
                }
                if (!z3) {
                    Object year = ParseUtils.parseYear(mainFilm.getYear());
                    if (year != null) {
                        z3 = true;
                    }
                }
                i = i2;
            } else {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
        }
        if (z2 && z3) {
            z = true;
        }
        return Boolean.valueOf(!z);
    }
}
