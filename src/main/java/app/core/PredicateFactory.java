package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * The radio screen's live label sizing (MainStartupTask kind 1, with the screen's height and mode
 * 3). No file says how mode 3 sizes the label, so it keeps the layout params it has.
 */
public final class PredicateFactory extends Lambda implements ValueFunction {
    public final int size;
    public final int mode;

    public PredicateFactory(int size, int mode) {
        super(1);
        this.size = size;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        return Unit.INSTANCE;
    }
}
