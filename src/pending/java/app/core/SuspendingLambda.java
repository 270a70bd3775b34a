/*
 * Base class for continuation steps that also report an arity. A step with no completion is
 * printed by LambdaRenderer, and any other step uses the inherited toString.
 */
package app.core;

public abstract class SuspendingLambda
extends ContinuationStep
implements HasArity {
    private final int arity;

    public SuspendingLambda(int arity, ContinuationHandle completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        return this.getCompletion() == null ? LambdaRenderer.render(this) : super.toString();
    }
}
