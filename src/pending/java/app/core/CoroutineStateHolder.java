/*
 * Keeps RetryPoller.runWithRetries's locals across suspensions: the L$, J$ and I$ fields hold its
 * object, long and int values between resume points, label the resume point and result the value
 * resumed with.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Map;

public final class CoroutineStateHolder extends ContinuationImpl {
    public RetryPoller L$0;
    public String L$1;
    public BinaryFunction L$2;
    public Map L$3;
    public RetryRequest L$4;
    public RetryResponse L$5;
    public long J$0;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int I$4;
    public Object result;
    public int label;
    public final RetryPoller this$0;

    public CoroutineStateHolder(RetryPoller retryPoller, Continuation continuation) {
        super(continuation);
        this.this$0 = retryPoller;
    }

    @Override // app.core.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting label's sign bit flags this call as a resumption when runWithRetries reads this
        // continuation back.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runWithRetries(null, null, this);
    }
}
