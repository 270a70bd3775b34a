/*
 * Coroutine body that indexes a list of films by stream id and returns the map wrapped in a
 * CategoryProvider. invoke builds a fresh instance bound to the given continuation and runs
 * invokeSuspend on it with Unit; the scope argument is only cast.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class StreamIndexBuilder extends SuspendLambda implements BinaryFunction {
    public final List streams;

    public StreamIndexBuilder(List list, Continuation continuation) {
        super(2, continuation);
        this.streams = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StreamIndexBuilder(this.streams, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StreamIndexBuilder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);

        // The map is presized to the list size. Non-null items must be Film, or the cast throws
        // ClassCastException.
        HashMap hashMap = new HashMap(this.streams.size());
        for (Object item : this.streams) {
            if (item != null) {
                int streamId = ((Film) item).getStreamId();

                // Ids of zero or below are skipped, and the first film with each id wins; for
                // example, ids 5, 0, 5, 7 keep the first 5 and the 7.
                if (streamId > 0 && !hashMap.containsKey(streamId)) {
                    hashMap.put(streamId, item);
                }
            }
        }
        return new CategoryProvider(hashMap);
    }
}
