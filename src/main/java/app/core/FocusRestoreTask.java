package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;

public final class FocusRestoreTask extends SuspendLambda implements BinaryFunction {
    public final View view;
    public final ModernSeriesFragment fragment;
    public final String categoryId;
    public final CategoryProvider callback;

    public FocusRestoreTask(View view, ModernSeriesFragment fragment, String categoryId, CategoryProvider callback, Continuation continuation) {
        super(2, continuation);
        this.view = view;
        this.fragment = fragment;
        this.categoryId = categoryId;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FocusRestoreTask(this.view, this.fragment, this.categoryId, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        FocusRestoreTask task = (FocusRestoreTask) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        View view = this.view;
        if (view != null) {
            ModernSeriesFragment fragment = this.fragment;
            if (fragment.getView() == view) {
                String serverScope = fragment.server;
                String key = serverScope == null ? null : serverScope;
                String usernameScope = fragment.username;
                // Only apply the result if the fragment still shows the same account
                String scopeKey = key + "\u0000" + (usernameScope != null ? usernameScope : null);
                String categoryId = this.categoryId;
                if (ObjectUtils.equal(categoryId, scopeKey) && fragment.isAdded()) {
                    fragment.cachedEntry = new SelectedItem(categoryId, this.callback);
                    fragment.refreshUi();
                    fragment.updateSeriesList();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
