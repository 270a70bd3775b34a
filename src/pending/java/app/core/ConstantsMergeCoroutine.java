/*
 * Coroutine body that rebuilds a dashboard's section list with one shelf moved to the front, but
 * only when DashboardFragment.isSameScreen accepts the captured config, context, position, target
 * and anchor view, and the shelf has items. create copies the six captured values into a fresh
 * instance for each run. invoke calls invokeSuspend on that copy directly. invokeSuspend does the
 * merge and returns Unit in every case.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

import app.core.Dz;
import app.core.PL;
import app.core.b7;
import app.core.jO;
import kotlinx.coroutines.CoroutineScope;

public final class ConstantsMergeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Shelf group;
    public final DashboardFragment target;
    public final Credentials config;
    public final Context context;
    public final int position;
    public final View anchorView;

    public ConstantsMergeCoroutine(Shelf group, DashboardFragment target, Credentials config, Context context, int position, View anchorView, Continuation completion) {
        super(2, completion);
        this.group = group;
        this.target = target;
        this.config = config;
        this.context = context;
        this.position = position;
        this.anchorView = anchorView;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConstantsMergeCoroutine(this.group, this.target, this.config, this.context, this.position, this.anchorView, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConstantsMergeCoroutine coroutine = (ConstantsMergeCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        jO.bx(result);
        // Put this section first, followed by the target's sections keyed by their key
        if (DashboardFragment.isSameScreen(this.config, this.context, this.position, this.target, this.anchorView) && !this.group.items.isEmpty()) {
            // The shelf is inserted first, so its key takes the first slot. A target section with
            // the same key replaces that value, and an insertion-ordered map keeps the slot.
            // Example: shelf A with sections [B, A2, C] gives A2, B, C.
            LinkedHashMap temp = Dz.cr(new PL[]{new PL(this.group.key, this.group)});
            for (Shelf add : (List<Shelf>) this.target.sections) {
                temp.put(add.key, add);
            }
            // Only the map's values are passed on, so sections sharing a key collapse to one
            // entry.
            this.target.updateSections(b7.dr((Iterable) temp.values()));
        }
        return Unit.INSTANCE;
    }
}
