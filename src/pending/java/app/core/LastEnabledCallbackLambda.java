/*
 * Single-argument function object invoked with a BackEventCompat. In kind 0 it scans the
 * dispatcher's callback deque from newest to oldest and records the last enabled CallbackTask2 in
 * the dispatcher's ac field. The event itself is not read; only the deque's contents and each
 * entry's callbackEnabled flag decide the result. The other kind runs the same backward scan and
 * returns Unit without storing anything.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import java.util.ListIterator;

public final class LastEnabledCallbackLambda extends Lambda implements ValueFunction {

    public final int resultFlag;
    public final androidx.activity.ab dispatcher;

    public LastEnabledCallbackLambda(androidx.activity.ab callbackName, int kind) {
        super(1);
        this.resultFlag = kind;
        this.dispatcher = callbackName;
    }

    @Override
    public Object invoke(Object backEvent) {
        // Casts the argument to BackEventCompat; any other type throws ClassCastException.
        return invoke((BackEventCompat) backEvent);
    }

    private final Unit invoke(BackEventCompat event) {
        switch (this.resultFlag) {
            case 0: {
                androidx.activity.ab owner = this.dispatcher;
                CallbackDeque callbacks = owner.ab;
                ListIterator iterator = callbacks.listIterator(callbacks.size());

                // the last enabled callback becomes the active one
                Object task;
                // Walks backwards from the end: with [A enabled, B disabled, C disabled] it visits
                // C, then B, then stops at A; an empty deque or one with no enabled entry ends
                // with null.
                do {
                    if (!iterator.hasPrevious()) {
                        task = null;
                        break;
                    }

                    task = iterator.previous();
                } while (!((CallbackTask2) task).callbackEnabled);

                // A null result is stored as well, clearing any previously recorded callback.
                owner.ac = (CallbackTask2) task;
                return Unit.INSTANCE;
            }
            default: {
                CallbackDeque backDispatcher = this.dispatcher.ab;
                ListIterator iterator = backDispatcher.listIterator(backDispatcher.size());

                while (true) {
                    Object task;
                    if (iterator.hasPrevious()) {
                        task = iterator.previous();
                        if (!((CallbackTask2) task).callbackEnabled) {
                            continue;
                        }
                    } else {
                        task = null;
                    }

                    CallbackTask2 callback = (CallbackTask2) task;
                    return Unit.INSTANCE;
                }
            }
        }
    }
}
