/*
 * Adapts reset-guard callbacks for split-pairing reset: invoke receives a Function0 callback and
 * forwards it with the values captured at construction. The first constructor fixes kind 2 and
 * holds a PairingStore2, a reset journal and a reset intent; invoke wraps the callback in a
 * ResetRunnable and asks the store to run it after the reset for the captured scope and timestamp.
 * The second constructor takes its kind from the caller and holds shared preferences, a
 * PairingManager2 and a ValueHolder4, and kinds 0 and 1 pass these to
 * PairingManager2.dispatchWithCallback. Fields are typed Object so that both shapes fit, and they
 * are cast back in invoke.
 */
package app.core;

import kotlin.jvm.internal.AdaptedFunctionReference;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;

public final class ResetGuardFunction
extends AdaptedFunctionReference
implements ValueFunction {
    public final Object journal;
    public final int kind;
    public final SplitResetScope scope;
    public final Object target;
    public final long timestamp;
    public final Object intent;

    public ResetGuardFunction(PairingStore2 pairingStore2, SplitResetScope splitResetScope, long l, a.PairingStore pairingResetStore, SplitResetIntent splitResetIntent) {
        // Arity 1: the single argument that invoke receives is the callback.
        super(1, AppHelper.class, "guard", "invokeSuspend$guard(Lcom/renmerix/mooda/tv/utils/PairingSplitJournal;Lcom/renmerix/mooda/tv/utils/PairingSplitFirebaseReset$Scope;JLcom/renmerix/mooda/tv/utils/PairingSplitResetJournal;Lcom/renmerix/mooda/tv/utils/PairingSplitResetJournal$Intent;Lkotlin/jvm/functions/Function0;)V");
        this.kind = 2;
        this.target = pairingStore2;
        this.scope = splitResetScope;
        this.timestamp = l;
        this.journal = pairingResetStore;
        this.intent = splitResetIntent;
    }

    public ResetGuardFunction(SharedPreferences sharedPreferences, PairingManager2 pairingManager2, ValueHolder4 valueHolder4, long l, SplitResetScope splitResetScope, int n) {
        super(1, AppHelper.class, "localGuard", "finishLocal$localGuard(Landroid/content/SharedPreferences;Lcom/renmerix/mooda/tv/utils/PairingSplitReset;Lkotlin/jvm/internal/Ref$ObjectRef;JLcom/renmerix/mooda/tv/utils/PairingSplitFirebaseReset$Scope;Lkotlin/jvm/functions/Function0;)V");
        this.kind = n;
        // The case 1 branch and the fallthrough assign the same fields, so kind matters only in
        // invoke.
        switch (n) {
            case 1: {
                this.target = sharedPreferences;
                this.journal = pairingManager2;
                this.intent = valueHolder4;
                this.timestamp = l;
                this.scope = splitResetScope;
                return;
            }
            default: 
        }
        this.target = sharedPreferences;
        this.journal = pairingManager2;
        this.intent = valueHolder4;
        this.timestamp = l;
        this.scope = splitResetScope;
    }

    @Override
    public final Object invoke(Object object) {
        // Kinds 0 and 1 take the same path. Every other kind takes the ResetRunnable path, which
        // casts journal and target to the first constructor's types, so the second constructor
        // must only be given kind 0 or 1.
        switch (this.kind) {
            case 0: {
                Function0 callback = (Function0)object;
                long l = this.timestamp;
                SplitResetScope splitResetScope = this.scope;
                PairingManager2.dispatchWithCallback((SharedPreferences)this.target, (PairingManager2)this.journal, (ValueHolder4)this.intent, l, splitResetScope, callback);
                return Unit.INSTANCE;
            }
            case 1: {
                Function0 callback = (Function0)object;
                long l = this.timestamp;
                SplitResetScope splitResetScope = this.scope;
                PairingManager2.dispatchWithCallback((SharedPreferences)this.target, (PairingManager2)this.journal, (ValueHolder4)this.intent, l, splitResetScope, callback);
                return Unit.INSTANCE;
            }
            default: 
        }
        Function0 callback = (Function0)object;
        a.PairingStore pairingResetStore = (a.PairingStore)this.journal;
        SplitResetIntent splitResetIntent = (SplitResetIntent)this.intent;
        long l = this.timestamp;
        // The runnable and runAfterReset receive the same timestamp, and the runnable's last
        // argument 0 is passed as is.
        ResetRunnable runnable = new ResetRunnable(pairingResetStore, splitResetIntent, l, callback, 0);
        ((PairingStore2)this.target).runAfterReset(this.scope, l, runnable);
        return Unit.INSTANCE;
    }
}
