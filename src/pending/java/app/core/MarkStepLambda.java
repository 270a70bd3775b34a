/*
 * Adapts a stage-marking step into a one-argument function. Each call overwrites a shared holder
 * with the stage it receives, so any code holding the same holder can read the most recent stage
 * afterwards. Construction fixes both the holder and a companion object, which is either an
 * enroller or a state manager.
 */
package app.core;

import kotlin.Unit;

/**
 * Stores the incoming CaptureMode into ref.value and always returns Unit.INSTANCE. mode
 * records which constructor ran and so which type p$0 holds.
 */
public final class MarkStepLambda extends yp implements ValueFunction {
    public final int mode;
    public final Object p$0;
    public final ValueHolder4 ref;

    /**
     * ref is kept as the caller's own holder, not a copy, so writes made by invoke are visible to
     * the creator.
     */
    public MarkStepLambda(ValueHolder4 ref, PairingEnroller o) {
        super(1, AppUtils2.class, "mark", "run$mark(Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/example/mooda/tv/utils/PairingSplitCodeFreeEnrollment;Lcom/example/mooda/tv/utils/PairingSplitEnrollmentDiagnostics$Stage;)V");
        this.mode = 0;
        this.ref = ref;
        this.p$0 = o;
    }

    public MarkStepLambda(ValueHolder4 ref, MediaStateManager nr) {
        super(1, AppUtils2.class, "mark", "invokeSuspend$mark(Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/example/mooda/tv/utils/PairingSplitEnrollmentCapture;Lcom/example/mooda/tv/utils/PairingSplitEnrollmentDiagnostics$Stage;)V");
        this.mode = 1;
        this.ref = ref;
        this.p$0 = nr;
    }

    @Override
    public final Object invoke(Object obj) {
        // Mode 0 expects a PairingEnroller in p$0, and any other mode expects a MediaStateManager.
        // The argument must be a CaptureMode, otherwise the cast throws ClassCastException. Each
        // call replaces the stage stored by the previous call.
        switch (this.mode) {
            case 0:
                CaptureMode stage = (CaptureMode) obj;
                ValueHolder4 ref = this.ref;
                ref.value = stage;
                PairingEnroller o = (PairingEnroller) this.p$0;
                TypeDispatcher clock = o.clock;
                return Unit.INSTANCE;
            default:
                CaptureMode stage2 = (CaptureMode) obj;
                ValueHolder4 ref2 = this.ref;
                ref2.value = stage2;
                Object encoded = ((MediaStateManager) this.p$0).encoded;
                return Unit.INSTANCE;
        }
    }
}
