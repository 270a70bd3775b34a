/*
 * Saves the suspended state of GuideRepository.fetchGuide: the fields hold the resumed result and
 * state label, and invokeSuspend re-enters fetchGuide with this same object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public GuideRepository savedRepository;
    public Object result;
    public int label;
    public final GuideRepository repository;

    public FlowEmitContinuation(GuideRepository guideRepository, Continuation continuation) {
        super(continuation);
        this.repository = guideRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so fetchGuide sees that the call is a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchGuide(this);
    }
}
