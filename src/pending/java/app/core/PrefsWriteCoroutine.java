/*
 * Single-argument suspend lambda that captures SharedPreferences, a PairingManager2, a
 * ValueHolder4, an expiry value and a SplitResetScope2. When run, it passes all five to
 * PairingManager2.dispatchResult in one call, with no suspension point. create copies the captures
 * into a fresh instance for each continuation, and invoke builds one and runs its body straight
 * away.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.SharedPreferences;

public final class PrefsWriteCoroutine extends SuspendLambda implements ValueFunction {
    public final long expiry;
    public final SharedPreferences prefs;
    public final PairingManager2 repository;
    public final ValueHolder4 session;
    public final SplitResetScope2 settings;

    public PrefsWriteCoroutine(SharedPreferences sharedPreferences, PairingManager2 pairingManager2, ValueHolder4 valueHolder4, long j, SplitResetScope2 splitResetScope2, Continuation f9Var) {
        super(1, f9Var);
        this.prefs = sharedPreferences;
        this.repository = pairingManager2;
        this.session = valueHolder4;
        this.expiry = j;
        this.settings = splitResetScope2;
    }

    @Override
    public final Continuation create(Continuation f9Var) {
        return new PrefsWriteCoroutine(this.prefs, this.repository, this.session, this.expiry, this.settings, f9Var);
    }

    @Override // app.core.ValueFunction
    public final Object invoke(Object obj) {
        return ((PrefsWriteCoroutine) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        // The body completes synchronously, so dispatchResult runs on whatever thread resumes this
        // lambda.
        PairingManager2.dispatchResult(this.prefs, this.repository, this.session, this.expiry, this.settings);
        return Unit.INSTANCE;
    }
}
