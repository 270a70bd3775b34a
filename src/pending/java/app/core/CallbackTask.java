/*
 * Function0 whose invoke branches on kind. Kind 1 walks owner.ab's list backward from its end
 * until it reaches an element whose aa flag is true or runs out of elements, then sets owner.ac to
 * null. Every other kind calls owner.ab(). Each path returns Unit.INSTANCE.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.core.Nu;
import app.core.Rn;
import app.core.W0;

import java.util.ListIterator;

/**
 * Callback acting on its owner; {@link #kind} selects the action.
 */
public final class CallbackTask extends Nu implements Function0 {
    public final int kind;
    public final androidx.activity.ab owner;

    public CallbackTask(androidx.activity.ab receiver, int kind) {
        super(0);
        this.kind = kind;
        this.owner = receiver;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.ab();
                return Unit.INSTANCE;
            case 1:
                {
                    androidx.activity.ab owner = this.owner;
                    W0 callbacks = owner.ab;
                    // Walk the callbacks from the end to the last enabled one, then clear owner.ac.
                    ListIterator iterator = callbacks.listIterator(callbacks.size());
                    Object o;
                    do {
                        // On an empty list, or one with no flagged element, o ends as null, and
                        // the cast after the loop accepts null. Each visited element is cast to
                        // Rn, so a list holding another type throws ClassCastException.
                        if (!iterator.hasPrevious()) {
                            o = null;
                            break;
                        }
                        o = iterator.previous();
                    } while (!((Rn) o).aa);
                    Rn lastEnabled = (Rn) o;
                    // owner.ac is cleared whether or not an element was found.
                    owner.ac = null;
                    return Unit.INSTANCE;
                }
            default:
                this.owner.ab();
                return Unit.INSTANCE;
        }
    }
}
