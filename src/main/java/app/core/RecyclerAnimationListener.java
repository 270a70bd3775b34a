/*
 * An animator listener tied to a RecyclerView. On cancel it runs the Function0 stored in a shared
 * ValueHolder4, and on normal end it sets a shared BooleanHolder and asks the list to redraw.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerAnimationListener
extends AnimatorListenerAdapter {
    public final BooleanHolder flag;
    public final ValueHolder4 holder;
    public final RecyclerView list;

    public RecyclerAnimationListener(ValueHolder4 valueHolder4, BooleanHolder booleanHolder, RecyclerView recyclerView) {
        this.holder = valueHolder4;
        this.flag = booleanHolder;
        this.list = recyclerView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // The holder's value must be a Function0 when the animation is cancelled, because it is
        // cast and invoked directly.
        Object object = this.holder.value;
        if (object == null) {
            object = null;
        }
        ((Function0)object).invoke();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Sets the flag before requesting the redraw, so the drawing pass that invalidate
        // schedules already sees it.
        this.flag.value = true;
        this.list.invalidate();
    }
}
