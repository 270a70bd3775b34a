/*
 * A two-argument suspend lambda whose only job is to open the update dialog through
 * UpdateChecker.showUpdateDialog, using the checker, confirm action, title, summary text,
 * positive-button text and system-actions flag captured at construction. create copies those
 * captured values into a fresh instance bound to a new continuation. invoke builds that instance
 * and runs invokeSuspend once. invokeSuspend passes the incoming result to
 * ResultKt2.throwUnchecked before opening the dialog.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredActionCoroutine extends SuspendLambda implements BinaryFunction {
    public final UpdateChecker checker;
    public final boolean $showSystemActions;
    public final String $title;
    public final String $summaryText;
    public final String $positiveText;
    public final Action $onConfirm;

    public DeferredActionCoroutine(UpdateChecker updateChecker, boolean z, String str, String str2, String str3, Action action, Continuation continuation) {
        // Arity 2 matches the two arguments, scope and completion, that invoke receives.
        super(2, continuation);
        this.checker = updateChecker;
        this.$showSystemActions = z;
        this.$title = str;
        this.$summaryText = str2;
        this.$positiveText = str3;
        this.$onConfirm = action;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DeferredActionCoroutine(this.checker, this.$showSystemActions, this.$title, this.$summaryText, this.$positiveText, this.$onConfirm, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is only cast here; create ignores its value and uses only the captured fields
        // and the new continuation.
        DeferredActionCoroutine coroutine = (DeferredActionCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit result = Unit.INSTANCE;
        // The value invokeSuspend returns is discarded, and invoke always hands back
        // Unit.INSTANCE.
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt2.throwUnchecked($result);
        UpdateChecker.showUpdateDialog(this.checker, this.$onConfirm, this.$title, this.$summaryText, this.$positiveText, this.$showSystemActions);
        return Unit.INSTANCE;
    }
}
