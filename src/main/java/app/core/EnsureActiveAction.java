/*
 * Zero-argument Kotlin function that checks whether the job in a coroutine context is still
 * active, so a caller can stop work once that job is cancelled. The index only selects a switch
 * branch. Every branch, default included, makes the same ensureActive call and returns Unit, so
 * any index behaves the same.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.JobKt;

public final class EnsureActiveAction extends Lambda implements Function0 {
    public final int index;

    public final CoroutineContext job;

    public EnsureActiveAction(CoroutineContext job, int i) {
        super(0);
        this.index = i;
        this.job = job;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // ensureActive throws CancellationException when the job in this context is no
                // longer active; otherwise it returns normally and Unit becomes the result.
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 1:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 2:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 3:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 4:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 5:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 6:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 7:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 8:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 9:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 10:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            case 11:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
            default:
                JobKt.ensureActive(this.job);
                return Unit.INSTANCE;
        }
    }
}
