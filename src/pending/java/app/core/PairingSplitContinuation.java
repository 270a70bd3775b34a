/*
 * Function-reference object that captures five pairing components. When invoked with a target
 * field and a continuation, it forwards all seven values to RemoteConfigFetch.awaitResult. The
 * super call only records an arity of 2, an owner class, a name and a signature string that
 * describe the reference; invoke goes straight to the static call and does not read them.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.AdaptedFunctionReference;

public final class PairingSplitContinuation extends AdaptedFunctionReference implements BinaryFunction {
    public final PairingStore2 journal;
    public final MediaStateManager enrollment;
    public final PairingSession2 freshRead;
    public final PairingCapsuleBinding binding;
    public final SplitSessionToken sessionToken;

    public PairingSplitContinuation(PairingStore2 journal, MediaStateManager enrollment, PairingSession2 freshRead, PairingCapsuleBinding binding, SplitSessionToken sessionToken) {
        super(2, AppUtils2.class, "fresh", "invokeSuspend$fresh(Lcom/renmerix/mooda/tv/utils/PairingSplitJournal;Lcom/renmerix/mooda/tv/utils/PairingSplitEnrollmentCapture;Lcom/renmerix/mooda/tv/utils/PairingSplitFreshRtdbRead;Lcom/renmerix/mooda/tv/utils/PairingRecoveryCapsule$Binding;Lcom/renmerix/mooda/tv/utils/PairingSplitBackupApi$SessionToken;Lcom/renmerix/mooda/tv/utils/PairingSplitFreshRtdbRead$Target;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;");
        this.journal = journal;
        this.enrollment = enrollment;
        this.freshRead = freshRead;
        this.binding = binding;
        this.sessionToken = sessionToken;
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // Unchecked casts: arguments other than a PairingField and a Continuation raise
        // ClassCastException here, before anything is forwarded.
        PairingField target = (PairingField) obj;
        Continuation continuation = (Continuation) obj2;
        return RemoteConfigFetch.awaitResult(this.journal, this.enrollment, this.freshRead, this.binding, this.sessionToken, target, continuation);
    }
}
