/*
 * Base for suspend lambdas that report an arity of 2 through ArityFunction. Its toString renders
 * the lambda with Kotlin's Reflection when the coroutine has no completion continuation, and
 * otherwise uses the RestrictedCoroutine text.
 */
package app.core;

import kotlin.jvm.internal.Reflection;

import kotlin.coroutines.Continuation;

public abstract class BaseSuspendFunction extends RestrictedCoroutine implements ArityFunction {
    private final int arity;

    public BaseSuspendFunction(Continuation continuation2) {
        super(continuation2);
        this.arity = 2;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String text;
        if (getCompletion() == null) {
            text = Reflection.renderLambdaToString(this);
        } else {
            text = super.toString();
        }
        return text;
    }
}
