/*
 * Suspend lambda that asks the repository's PairingStore to fetch the "source" entry for one
 * request and source name, using the request's hash as token and its deviceId.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;


import kotlinx.coroutines.CoroutineScope;

public final class SourceFetchLambda extends SuspendLambda implements BinaryFunction {
    public final PairingEnroller repository;
    public final ConfigDigest request;
    public final String sourceName;

    public SourceFetchLambda(PairingEnroller repo, ConfigDigest req, String src, Continuation cont) {
        super(2, cont);
        this.repository = repo;
        this.request = req;
        this.sourceName = src;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored; each copy reuses the captured repository, request and
        // source name with the new completion.
        return new SourceFetchLambda(this.repository, this.request, this.sourceName, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SourceFetchLambda) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The incoming result goes to ResultKt2.throwUnchecked before any fetch starts.
        ResultKt2.throwUnchecked(result);
        PairingStore dataSource = this.repository.pairingStore;
        ConfigDigest request = this.request;
        String token = request.hash;
        String deviceId = request.deviceId;
        return dataSource.fetch("source", token, this.sourceName, deviceId);
    }
}
